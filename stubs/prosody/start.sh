#!/bin/bash
# Starts the stand-in chat server (Debian's prosody with prosody.cfg.lua and modules/) in the background,
# unless something already accepts on its port; waits for the port and prints it.
. "$(dirname "$0")/env.sh"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$STANDIN_XMPP_PORT") 2>/dev/null; }
if ! up; then
	mkdir -p "$STANDIN_PROSODY_DIR/data" "$STANDIN_PROSODY_DIR/certs"
	prosody -D --config "$CFG" >>"$STANDIN_PROSODY_DIR/console.log" 2>&1
	for _ in $(seq 100); do up && break; sleep 0.1; done
	up || { echo "prosody did not start, see $STANDIN_PROSODY_DIR/prosody.log" >&2; exit 1; }
fi
echo "$STANDIN_XMPP_PORT"
