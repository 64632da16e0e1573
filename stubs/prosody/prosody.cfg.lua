-- Stand-in for the chat vendor's XMPP server (the "mrs" host of the adapter config) that the chat SDK
-- com.selrilin.sdk logs in to: Debian's prosody, run unprivileged from a work dir, loopback only.
-- start.sh sets the environment below; see README.md.
--   STANDIN_PROSODY_DIR  work dir (data, pid file, log)   default /tmp/standin-prosody-<port> (env.sh)
--   STANDIN_XMPP_PORT    c2s port                          default 15222
--   STANDIN_XMPP_DOMAIN  XMPP domain = host the SDK dials  default localhost
--   STANDIN_PROSODY_SRC  this folder (for modules/)

local dir = ENV_STANDIN_PROSODY_DIR or "/tmp/standin-prosody"
local domain = ENV_STANDIN_XMPP_DOMAIN or "localhost"
local src = ENV_STANDIN_PROSODY_SRC or "."

run_as_root = true -- keep prosodyctl (register.sh) on the same uid as the server
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
plugin_paths = { src .. "/modules" }
certificates = dir .. "/certs"

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_STANDIN_XMPP_PORT or "15222") }
s2s_ports = {}
s2s_interfaces = {}

-- No certificate, no STARTTLS; the SDK then logs in with SASL PLAIN in the clear on loopback.
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = false

modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "lastactivity";
	"ping"; "time"; "version";
	"cm_receipts"; -- server receipt with guid, cmcc acks, userinfo, group delivery, history log
}
modules_disabled = { "s2s"; "s2s_auth_certs"; "tls" }

cm_history_file = dir .. "/history.jsonl"

VirtualHost (domain)

Component ("conference." .. domain) "cm_groups"
	cm_history_file = dir .. "/history.jsonl"
