-- Stand-in for the chat vendor's customised group service (conference.<domain>) that the chat SDK
-- (com.selrilin.sdk) talks to. A group is a stored member list, not a set of occupants:
--  * disco#items to the service lists only the rooms the asker belongs to (name; node='mute' when muted);
--  * create: muc#owner <x type='submit'> (roomname, roomowners, roommembers, roominvitees; values
--    "<jid>" or "<jid>/<id> <nick>") to a new room, or presence to room/nick then the same form;
--  * muc#admin items: affiliation member (invite), none (kick, or exit when it is the sender's own jid),
--    owner (transfer), silent='true|false' (mute), nick only (nick change); get owner/member lists;
--  * muc#owner <destroy/>; set-natural-name message or roomname in a later form (rename);
--  * a groupchat message from any member, joined or not, gets a guid (<stanza-id>) and goes to every other member's
--    bare JID (offline copies kept by mod_cm_receipts) and back to the sender, from room/"<id> <nick>";
--  * members get notices (no body) from room/"<actor id> <actor nick>": jabber:x:createroom,
--    muc#user items (member / none with actor / owner), muc#changenick, set-natural-name, jabber:x:roomdestroyed.
local st = require "util.stanza";
local jid = require "util.jid";
local new_id = require "util.id".medium;
local now = require "util.time".now;

local MUC = "http://jabber.org/protocol/muc";
local DISCO_INFO, DISCO_ITEMS = "http://jabber.org/protocol/disco#info", "http://jabber.org/protocol/disco#items";
local parent = module.host:match("^[^.]+%.(.+)$");
local store = module:open_store("cm_groups");
local rooms = store:get("rooms") or {};
local function save() store:set("rooms", rooms); end
local function fire(name, data) return prosody.hosts[parent].events.fire_event(name, data); end

-- "<jid>" or "<jid>/<id> <nick>" -> bare jid, room nick (only a resource with a space is a nick)
local function parse_entry(s)
	local j, res = s:match("^([^/]*)/(.*)$");
	j = jid.prep(j or s);
	return j and jid.bare(j), res and res:find(" ") and res or nil;
end
local function room_jid(node) return node .. "@" .. module.host; end
local function nick_of(room, bare)
	local m = room.members[bare];
	return m and m.nick or (jid.split(bare) or ""):match("^[^#]*");
end
local function add_member(room, bare, nick, aff)
	if room.members[bare] then return false; end
	room.members[bare] = { aff = aff or "member", mute = false };
	room.members[bare].nick = nick or nick_of(room, bare);
	return true;
end

local function fan_out(room, stanza, except)
	for bare in pairs(room.members) do
		if bare ~= except then
			local copy = st.clone(stanza);
			copy.attr.to = bare;
			module:send(copy);
		end
	end
end
local function notice(node, room, actor, x)
	fan_out(room, st.message({ from = room_jid(node) .. "/" .. nick_of(room, actor), type = "groupchat", id = new_id() })
		:add_child(x));
end
local function created(node, room, actor)
	local x = st.stanza("x", { xmlns = "jabber:x:createroom" }):text_tag("groupId", node:match("^[^#]*"))
		:text_tag("groupName", room.name or ""):tag("occupants"):tag("item", { nickname = nick_of(room, room.owner) }):up();
	for bare, m in pairs(room.members) do
		if bare ~= room.owner then x:tag("item", { nickname = m.nick }):up(); end
	end
	notice(node, room, actor, x);
end
local function members_added(node, room, actor, added)
	if #added == 0 then return; end
	local x = st.stanza("x", { xmlns = MUC .. "#user" });
	for _, bare in ipairs(added) do
		local nick = nick_of(room, bare);
		x:tag("item", { affiliation = "member", jid = bare .. "/" .. nick, nick = nick }):up();
	end
	notice(node, room, actor, x);
end

local function form_values(form)
	local v = {};
	for field in form:childtags("field") do
		local vals = {};
		for value in field:childtags("value") do vals[#vals + 1] = value:get_text(); end
		v[field.attr.var or ""] = vals;
	end
	return v;
end
local function config_form(room)
	local f = st.stanza("x", { xmlns = "jabber:x:data", type = "form" });
	local function field(var, type, values)
		f:tag("field", { var = var, type = type });
		for _, v in ipairs(values) do f:text_tag("value", v); end
		f:up();
	end
	local members = {};
	for bare, m in pairs(room.members) do if m.aff ~= "owner" then members[#members + 1] = bare; end end
	field("FORM_TYPE", "hidden", { MUC .. "#roomconfig" });
	field("muc#roomconfig_roomname", "text-single", { room.name or "" });
	field("muc#roomconfig_roomowners", "jid-multi", { room.owner });
	field("muc#roomconfig_roommembers", "jid-multi", members);
	for var, on in pairs({ moderatedroom = 0, persistentroom = 1, membersonly = 1, allowinvites = 1, publicroom = 0,
		isdiscussionroom = 1, changesubject = 1, enablelogging = 1 }) do
		field("muc#roomconfig_" .. var, "boolean", { tostring(on) });
	end
	field("x-muc#roomconfig_canchangenick", "boolean", { "0" });
	field("x-muc#roomconfig_registration", "boolean", { "0" });
	field("muc#roomconfig_whois", "list-single", { "anyone" });
	field("muc#roomconfig_maxusers", "list-single", { "0" });
	return f;
end

-- form submitted by the owner (first time: creates) or later by any member (renames / adds members)
local function configure(node, actor, fields)
	local room = rooms[node];
	if room and room.owner ~= actor and not (room.configured and room.members[actor]) then return "forbidden"; end
	local fresh = not (room and room.configured);
	if not room then room = { owner = actor, members = {} }; rooms[node] = room; end
	for _, e in ipairs(fields["muc#roomconfig_roomowners"] or {}) do
		local bare, nick = parse_entry(e);
		if bare == actor and nick and not room.members[actor] then add_member(room, actor, nick, "owner"); end
	end
	add_member(room, actor, nil, "owner");
	local name = (fields["muc#roomconfig_roomname"] or {})[1];
	local renamed = not fresh and name and name ~= room.name;
	room.name = name or room.name;
	local added = {};
	for _, var in ipairs({ "muc#roomconfig_roommembers", "muc#roomconfig_roominvitees" }) do
		for _, e in ipairs(fields[var] or {}) do
			local bare, nick = parse_entry(e);
			if bare and add_member(room, bare, nick) then added[#added + 1] = bare; end
		end
	end
	room.configured = true;
	save();
	if fresh then return created(node, room, actor); end
	if renamed then notice(node, room, actor, st.stanza("x", { xmlns = "set-natural-name" }):text(name)); end
	members_added(node, room, actor, added);
end

local function admin_set(node, room, actor, query)
	local added = {};
	for item in query:childtags("item") do
		local bare, nick = parse_entry(item.attr.jid or actor);
		nick = item.attr.nick or nick;
		local aff, m = item.attr.affiliation, room.members[bare or ""];
		if aff == "member" then
			if bare and add_member(room, bare, nick) then added[#added + 1] = bare; end
		elseif aff == "none" or aff == "outcast" then
			if room.owner ~= actor and bare ~= actor then return "forbidden"; end
			if m and bare ~= room.owner then
				notice(node, room, actor, st.stanza("x", { xmlns = MUC .. "#user" })
					:tag("item", { affiliation = "none", jid = bare, nick = m.nick })
					:tag("actor", { jid = actor, nick = nick_of(room, actor) }));
				room.members[bare] = nil;
			end
		elseif aff == "owner" then
			if room.owner ~= actor then return "forbidden"; end
			if m then
				room.members[actor].aff, m.aff, room.owner = "member", "owner", bare;
				notice(node, room, actor, st.stanza("x", { xmlns = MUC .. "#user" })
					:tag("item", { affiliation = "owner", jid = bare, nick = m.nick }));
			end
		elseif item.attr.silent then
			if m then m.mute = item.attr.silent == "true" or item.attr.silent == "1"; end
		elseif nick and m then
			m.nick = nick;
			notice(node, room, bare, st.stanza("x", { xmlns = MUC .. "#changenick" }):tag("item", { jid = bare, nick = nick }));
		end
	end
	save();
	members_added(node, room, actor, added);
end

local function room_iq(event)
	local origin, stanza = event.origin, event.stanza;
	local q, t = stanza.tags[1], stanza.attr.type;
	if not q or (t ~= "get" and t ~= "set") then return true; end
	local node = jid.split(stanza.attr.to);
	local room, actor, xmlns = rooms[node], jid.bare(stanza.attr.from), q.attr.xmlns;
	local reply, err = st.reply(stanza), nil;
	if xmlns == MUC .. "#owner" and t == "set" and q:get_child("x", "jabber:x:data") then
		local form = q:get_child("x", "jabber:x:data");
		if form.attr.type == "cancel" then
			if room and not room.configured and room.owner == actor then rooms[node] = nil; save(); end
		else
			err = configure(node, actor, form_values(form));
		end
	elseif not room then
		err = "item-not-found";
	elseif xmlns == DISCO_INFO and t == "get" then
		local count = 0;
		for _ in pairs(room.members) do count = count + 1; end
		reply:tag("query", { xmlns = DISCO_INFO })
			:tag("identity", { category = "conference", type = "text", name = room.name }):up()
			:tag("feature", { var = MUC }):up():tag("feature", { var = "muc_membersonly" }):up()
			:tag("feature", { var = "muc_persistent" }):up():tag("feature", { var = "muc_nonanonymous" }):up()
			:tag("x", { xmlns = "jabber:x:data", type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):text_tag("value", MUC .. "#roominfo"):up()
			:tag("field", { var = "muc#roominfo_description" }):text_tag("value", room.name or ""):up()
			:tag("field", { var = "muc#roomconfig_roomname" }):text_tag("value", room.name or ""):up()
			:tag("field", { var = "muc#roominfo_occupants" }):text_tag("value", tostring(count)):up();
	elseif xmlns == DISCO_ITEMS and t == "get" then
		reply:tag("query", { xmlns = DISCO_ITEMS });
	elseif not room.members[actor] then
		err = "forbidden";
	elseif xmlns == MUC .. "#admin" and t == "get" then
		local want = (q:get_child("item") or q).attr.affiliation;
		reply:tag("query", { xmlns = MUC .. "#admin" });
		for bare, m in pairs(room.members) do
			if m.aff == want then reply:tag("item", { affiliation = m.aff, jid = bare, nick = m.nick }):up(); end
		end
	elseif xmlns == MUC .. "#admin" then
		err = admin_set(node, room, actor, q);
	elseif xmlns == MUC .. "#owner" and t == "get" then
		if room.owner ~= actor then err = "forbidden"; else reply:tag("query", { xmlns = MUC .. "#owner" }):add_child(config_form(room)); end
	elseif xmlns == MUC .. "#owner" and q:get_child("destroy") then
		if room.owner ~= actor then
			err = "forbidden";
		else
			notice(node, room, actor, st.stanza("x", { xmlns = "jabber:x:roomdestroyed" }));
			rooms[node] = nil;
			save();
		end
	else
		err = "feature-not-implemented";
	end
	origin.send(err and st.error_reply(stanza, err == "forbidden" and "auth" or "cancel", err) or reply);
	return true;
end
module:hook("iq/bare", room_iq, 1);

module:hook("iq/host", function(event)
	local origin, stanza = event.origin, event.stanza;
	local q = stanza.tags[1];
	if stanza.attr.type ~= "get" or not q then return; end
	local reply = st.reply(stanza);
	if q.attr.xmlns == DISCO_ITEMS then
		local actor = jid.bare(stanza.attr.from);
		reply:tag("query", { xmlns = DISCO_ITEMS });
		for node, room in pairs(rooms) do
			local m = room.members[actor];
			if m and room.configured then
				reply:tag("item", { jid = room_jid(node), name = room.name, node = m.mute and "mute" or nil }):up();
			end
		end
	elseif q.attr.xmlns == DISCO_INFO then
		reply:tag("query", { xmlns = DISCO_INFO }):tag("identity", { category = "conference", type = "text", name = "Groups" }):up()
			:tag("feature", { var = MUC }):up();
	else
		return;
	end
	origin.send(reply);
	return true;
end, 1);

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type == "error" then return true; end
	local node = jid.split(stanza.attr.to);
	local room, actor = rooms[node], jid.bare(stanza.attr.from);
	if not (room and room.members[actor]) then
		origin.send(st.error_reply(stanza, room and "auth" or "cancel", room and "forbidden" or "item-not-found"));
		return true;
	end
	local setname = stanza:get_child("x", "set-natural-name");
	if stanza:get_child("body") then
		local out = st.clone(stanza);
		out.attr.from, out.attr.type = room_jid(node) .. "/" .. nick_of(room, actor), "groupchat";
		local guid = fire("cm/guid", {});
		out:add_direct_child(st.stanza("stanza-id", { xmlns = "urn:xmpp:sid:0", id = tostring(guid), by = room_jid(node) }));
		fan_out(room, out, actor);
		local mine = st.clone(out);
		mine.attr.to = stanza.attr.from;
		module:send(mine);
		fire("cm/history", { stanza = out, entry = { type = "groupchat", guid = guid, time = math.floor(now() * 1000),
			from = (jid.split(actor)), group = node } });
	elseif setname then
		room.name = setname:get_text();
		save();
		notice(node, room, actor, st.clone(setname));
	end
	return true;
end);

module:hook("presence/full", function(event)
	local origin, stanza = event.origin, event.stanza;
	local node, _, nick = jid.split(stanza.attr.to);
	local room, actor, t = rooms[node], jid.bare(stanza.attr.from), stanza.attr.type;
	if t == "error" then return true; end
	local reply = st.presence({ from = stanza.attr.to, to = stanza.attr.from, type = t == "unavailable" and t or nil })
		:tag("x", { xmlns = MUC .. "#user" });
	if t == "unavailable" then
		reply:tag("item", { affiliation = "none", role = "none" }):up():tag("status", { code = "110" }):up();
	elseif not room then
		room = { owner = actor, members = {} };
		rooms[node] = room;
		add_member(room, actor, nick and nick:find(" ") and nick or nil, "owner");
		save();
		reply:tag("item", { affiliation = "owner", role = "moderator", jid = stanza.attr.from }):up()
			:tag("status", { code = "110" }):up():tag("status", { code = "201" }):up();
	elseif room.members[actor] then
		reply:tag("item", { affiliation = room.members[actor].aff, role = "participant", jid = stanza.attr.from }):up()
			:tag("status", { code = "110" }):up();
	else
		origin.send(st.error_reply(stanza, "auth", "registration-required"));
		return true;
	end
	origin.send(reply);
	return true;
end);
