-- Stand-in for the chat vendor's server-side message handling on the user domain, as the chat SDK
-- (com.selrilin.sdk) expects it:
--  * every one-to-one message that asks for a receipt (<request xmlns='urn:xmpp:receipts'/>) gets at once
--    <message><received xmlns='urn:xmpp:receipts' id='<its id>' guid='<n>' type='arrive'/></message>
--    from the server, online peer or not; the routed copy carries <stanza-id xmlns='urn:xmpp:sid:0' id='<n>'/>;
--  * <iq type='set'><request xmlns='urn:cmcc:xmpp:receipts'/></iq> and the client's acks
--    <message to='<domain>'><received xmlns='urn:cmcc:xmpp:receipts' id='..'/></message> are swallowed;
--  * jabber:iq:userinfo get (own account or a user's bare JID);
--  * groupchat stanzas the group service sends to a member's bare JID go to the member's online
--    resources, else to offline storage;
--  * routed chat messages are appended to cm_history_file (one JSON object a line) for the history service;
--    the group service (mod_cm_groups) gets guids and history lines from here through host events.
local st = require "util.stanza";
local jid = require "util.jid";
local json = require "util.json";
local datetime = require "util.datetime";
local now = require "util.time".now;
local user_exists = require "core.usermanager".user_exists;
local bare_sessions = prosody.bare_sessions;

local history_file = module:get_option_string("cm_history_file");
local last_ms, seq = 0, 0;

-- Snowflake-like id as the SDK reads it back (SdkUtils: epoch 1361753741828, time shifted left by 18).
local function new_guid(worker)
	local ms = math.floor(now() * 1000);
	if ms == last_ms then seq = (seq + 1) % 2048; else last_ms, seq = ms, 0; end
	return ((ms - 1361753741828) << 18) | (worker << 11) | seq;
end

local function log_history(entry, stanza)
	if not history_file then return; end
	local copy = st.clone(stanza);
	copy:tag("delay", { xmlns = "urn:xmpp:delay", stamp = datetime.datetime(entry.time // 1000) }):up();
	entry.xml = tostring(copy);
	local f = io.open(history_file, "a");
	if f then f:write(json.encode(entry), "\n"); f:close(); end
end

module:hook("cm/guid", function() return new_guid(2); end);
module:hook("cm/history", function(event) log_history(event.entry, event.stanza); return true; end);

local function on_chat(event)
	local origin, stanza = event.origin, event.stanza;
	local to = stanza.attr.to;
	if origin.type ~= "c2s" or not to or jid.host(to) ~= module.host then return; end
	local received = stanza:get_child("received", "urn:xmpp:receipts");
	if stanza:get_child("request", "urn:xmpp:receipts") then
		local guid = new_guid(1);
		stanza:add_direct_child(st.stanza("stanza-id", { xmlns = "urn:xmpp:sid:0", id = tostring(guid), by = jid.bare(to) }));
		origin.send(st.message({ to = origin.full_jid, from = jid.bare(to) })
			:tag("received", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id, guid = tostring(guid), type = "arrive" }));
		if stanza:get_child("body") then
			log_history({ type = "chat", guid = guid, time = math.floor(now() * 1000),
				from = origin.username, to = (jid.split(to)) }, stanza);
		end
	elseif received and received.attr.type == "readed" then
		log_history({ type = "ack", guid = tonumber(received.attr.guid), time = math.floor(now() * 1000),
			from = origin.username, to = (jid.split(to)) }, stanza);
	end
end
module:hook("pre-message/bare", on_chat, 10);
module:hook("pre-message/full", on_chat, 10);

module:hook("iq-set/host/urn:cmcc:xmpp:receipts:request", function(event)
	event.origin.send(st.reply(event.stanza));
	return true;
end);

module:hook("message/host", function(event)
	if event.stanza:get_child("received", "urn:cmcc:xmpp:receipts") then return true; end
end, 10);

module:hook("iq-get/bare/jabber:iq:userinfo:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local node = stanza.attr.to and jid.split(stanza.attr.to) or origin.username;
	if not user_exists(node, module.host) then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
		return true;
	end
	local id, appid = node:match("^([^#]*)#?(.*)$");
	origin.send(st.reply(stanza):tag("query", { xmlns = "jabber:iq:userinfo" })
		:text_tag("username", node):text_tag("name", id):text_tag("appid", appid));
	return true;
end);

module:hook("message/bare/groupchat", function(event)
	local stanza = event.stanza;
	local user = bare_sessions[stanza.attr.to];
	local sent;
	for _, session in ipairs(user and user.top_resources or {}) do
		sent = session.send(stanza) or sent;
	end
	if sent then return true; end
	return module:fire_event("message/offline/handle", { username = (jid.split(stanza.attr.to)),
		origin = event.origin, stanza = stanza });
end);
