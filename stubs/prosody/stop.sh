#!/bin/bash
# Stops the stand-in chat server started by start.sh (by the pid in its pid file).
. "$(dirname "$0")/env.sh"
PID=$(cat "$STANDIN_PROSODY_DIR/prosody.pid" 2>/dev/null) && kill "$PID" 2>/dev/null
exit 0
