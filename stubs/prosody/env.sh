# Stand-in chat server (prosody) settings shared by start.sh, stop.sh and register.sh; see README.md.
STANDIN_PROSODY_SRC=$(cd "$(dirname "$0")" && pwd)
STANDIN_XMPP_PORT=${STANDIN_XMPP_PORT:-15222}
STANDIN_PROSODY_DIR=${STANDIN_PROSODY_DIR:-/tmp/standin-prosody-$STANDIN_XMPP_PORT}
STANDIN_XMPP_DOMAIN=${STANDIN_XMPP_DOMAIN:-localhost}
export STANDIN_PROSODY_SRC STANDIN_PROSODY_DIR STANDIN_XMPP_PORT STANDIN_XMPP_DOMAIN
CFG="$STANDIN_PROSODY_SRC/prosody.cfg.lua"
