#!/bin/bash
# Creates (or resets) a chat account on the stand-in chat server: register.sh <user> <password>
# <user> is the SDK login name, e.g. 123#default_appkey (prosody lowercases it). Works while the server runs.
. "$(dirname "$0")/env.sh"
mkdir -p "$STANDIN_PROSODY_DIR/data"
exec prosodyctl --config "$CFG" register "$1" "$STANDIN_XMPP_DOMAIN" "$2"
