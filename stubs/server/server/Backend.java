/*
 * Part of the stand-in for the app's backend, for tests and local runs (not part of the app): the
 * calls of API.md, answered from what the app sent before, starting from stubs/server/seed.json.
 * StubServer carries the HTTP side.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Backend {

	private static final int PAGE_SIZE = 20;
	/** Calls refused with 请先登录 unless user_id (personId for AppService calls) names a user. */
	private static final Set<String> NEEDS_LOGIN = new HashSet<String>(Arrays.asList("list_consignee",
			"save_consignee", "del_consignee", "save_personal_need", "add_need_comment", "support_personal_need",
			"del_need_support_log", "go_pay", "user_info", "save_user_update", "my_support", "my_view_history",
			"my_focus", "my_message_list", "addFocus", "cancelFocus", "addCommunity", "quitCommunity", "praiseTalk",
			"praiseResponseTalk", "praisePerson", "addForward", "addAssusation", "addCommunityComment",
			"myCommunityList"));

	private final Random random = new Random();
	private int nextId = 1000;
	/** Seed tables by name: users, addresses, projects, requirements, comments, communities, talks, orders, ... */
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final List<JsonObject> users;
	private final List<JsonObject> addresses;
	private final List<JsonObject> projects;
	private final List<JsonObject> requirements;
	private final List<JsonObject> communities;
	private final List<JsonObject> talks;
	private final List<JsonObject> responses;
	private final List<JsonObject> orders;
	/** mobile -> last code sent */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** user id -> project ids opened through deal_detail, newest first */
	private final Map<String, List<String>> views = new HashMap<String, List<String>>();
	/**
	 * What a user did once: "focus|user|project", "join|user|community", "zc|user|need" (support),
	 * "sc|user|need" (sign-up), "praise-talk|person|talk", "praise-response|person|response",
	 * "praise-person|person|friend", "forward|person|talk".
	 */
	private final Set<String> marks = new HashSet<String>();

	Backend(String seedFile) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(seedFile), Charset.forName("UTF-8"));
		try {
			JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
				if (entry.getValue().isJsonArray()) {
					List<JsonObject> table = new ArrayList<JsonObject>();
					for (JsonElement e : entry.getValue().getAsJsonArray()) {
						table.add(e.isJsonObject() ? e.getAsJsonObject() : item("words", e.getAsString()));
					}
					tables.put(entry.getKey(), table);
				}
			}
		} finally {
			reader.close();
		}
		users = tables.get("users");
		addresses = tables.get("addresses");
		projects = tables.get("projects");
		requirements = tables.get("requirements");
		communities = tables.get("communities");
		talks = tables.get("talks");
		responses = tables.get("responses");
		orders = tables.get("orders");
		for (JsonObject user : users) {
			for (JsonElement id : user.remove("focus").getAsJsonArray()) {
				marks.add("focus|" + s(user, "id") + "|" + id.getAsString());
			}
			for (JsonElement id : user.remove("communities").getAsJsonArray()) {
				marks.add("join|" + s(user, "id") + "|" + id.getAsString());
			}
		}
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	/**
	 * The reply to one call, or null for a call it does not know.
	 * @param service whether it came as /AppService/Service/name (the caller is then personId)
	 * @param files file fields of a multipart body and the url each was stored under
	 */
	JsonObject answer(String name, boolean service, Map<String, String> p, Map<String, String> files, String client) {
		String who = p(service ? "personId" : "user_id", p);
		JsonObject user = find(users, "id", who);
		if (user == null && NEEDS_LOGIN.contains(name)) {
			return fail("请先登录");
		}
		switch (name) {
			case "login": return login(p("uid", p), p("user_pwd", p), client);
			case "sendOk": return sendSms(p("mobile", p));
			case "do_register": return register(p);
			case "reset_password": return resetPassword(p);
			case "list_consignee": return withData(ok(""), page(myAddresses(who), p));
			case "save_consignee": return saveAddress(who, p);
			case "del_consignee": return deleteAddress(who, p("id", p));
			case "deal_list": return dealList(p);
			case "deal_detail": return dealDetail(p("id", p), user);
			case "hot_key_words": return withData(ok(""), page(tables.get("hot_key_words"), 1, 100));
			case "personal_need_list": return needList(p);
			case "personal_need_detail": return needDetail(p("need_id", p), who, p);
			case "save_personal_need": return saveNeed(user, p);
			case "add_need_comment": return addNeedComment(user, p("need_id", p), p("content", p));
			case "support_personal_need": return supportNeed(who, p("need_id", p), p("type", p), true);
			case "del_need_support_log": return supportNeed(who, p("need_id", p), p("type", p), false);
			case "upload": return upload(files.get("image_file"));
			case "go_pay": return goPay(who, p);
			case "user_info": return withData(ok(""), pick(user, "photo", "real_name", "sex", "email", "mobile", "province", "city", "intro"));
			case "save_user_update": return saveUserUpdate(user, p);
			case "my_support": return mySupport(who, p);
			case "my_view_history": return projectHistory(who, views.containsKey(who) ? views.get(who) : new ArrayList<String>(), p);
			case "my_focus": return projectHistory(who, focused(who), p);
			case "my_message_list": return withData(ok(""), page(tables.get("messages"), p));
			case "adver_list": return withData(ok(""), page(tables.get("adverts"), 1, 100));
			case "appReport": return ok("");
			case "addFocus": return focus(who, p("focusPid", p), true);
			case "cancelFocus": return focus(who, p("focusPid", p), false);
			case "addCommunity": return joinCommunity(who, p("communityId", p), true);
			case "quitCommunity": return joinCommunity(who, p("communityId", p), false);
			case "praiseTalk": return praise("praise-talk", who, find(talks, "talk_id", p("talkId", p)), "话题不存在");
			case "praiseResponseTalk": return praise("praise-response", who, find(responses, "response_id", p("responseId", p)), "回复不存在");
			case "praisePerson": return praise("praise-person", who, item("id", p("friendId", p)), "用户不存在");
			case "addForward": return forward(who, p("talkId", p));
			case "addAssusation": return p("contentId", p).isEmpty() ? fail("举报的内容不存在") : ok("举报成功，我们会尽快处理");
			case "addCommunityComment": return addTalk(user, p, files);
			case "myCommunityList": return communityList(who, true, p);
			case "loadRecommendCommunityList": return communityList(who, false, p);
			case "loadAdverImgList": return withData(ok(""), page(tables.get("community_adverts"), 1, 100));
			case "loadTalkList": return talkList(who, p("communityId", p), p);
			case "loadTalkDetail": return talkDetail(who, p("talkId", p));
			default: return null;
		}
	}

	private JsonObject login(String mobile, String password, String client) {
		JsonObject user = find(users, "mobile", mobile);
		if (user == null) {
			return fail("该手机号尚未注册");
		}
		if (!s(user, "user_pwd").equals(password)) {
			return fail("密码错误");
		}
		user.addProperty("login_time", now());
		user.addProperty("login_ip", client);
		JsonObject copy = user.deepCopy();
		copy.remove("user_pwd");
		JsonObject info = new JsonObject();
		info.add("user", copy);
		JsonObject reply = ok("登录成功");
		reply.add("user_info", info);
		return reply;
	}

	private JsonObject sendSms(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		// The code is only printed to this process's standard output, not texted to the phone as a
		// real SMS step would, so a tester reads it from the server console. It is then passed as
		// code to do_register or as vcode to reset_password. Each call here overwrites the code
		// kept for that mobile, so only the newest one is accepted.
		System.out.println("[stub server] SMS code for " + mobile + ": " + code);
		return ok("验证码已发送，请注意查收");
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = p("mobile", p);
		if (p("code", p).isEmpty() || !p("code", p).equals(smsCodes.get(mobile))) {
			return fail("验证码错误");
		}
		if (find(users, "mobile", mobile) != null) {
			return fail("该手机号已注册");
		}
		if (p("user_pwd", p).length() < 6) {
			return fail("密码不能少于6位");
		}
		String id = newId();
		JsonObject user = item("id", id);
		String[] fields = { "user_name", p.containsKey("user_name") ? p.get("user_name") : mobile,
				"real_name", p.containsKey("real_name") ? p.get("real_name") : mobile, "mobile", mobile,
				"user_pwd", p.get("user_pwd"), "sex", "1", "email", "", "province", "", "city", "", "intro", "",
				"account_type", "0", "photo", "http://img.farmapp.example/upload/avatar/" + id + ".png",
				"create_time", now(), "login_time", "", "login_ip", "" };
		for (int i = 0; i < fields.length; i += 2) {
			user.addProperty(fields[i], fields[i + 1]);
		}
		users.add(user);
		smsCodes.remove(mobile);
		return ok("注册成功");
	}

	private JsonObject resetPassword(Map<String, String> p) {
		String mobile = p("mobile", p);
		if (p("vcode", p).isEmpty() || !p("vcode", p).equals(smsCodes.get(mobile))) {
			return fail("验证码错误");
		}
		JsonObject user = find(users, "mobile", mobile);
		if (user == null) {
			return fail("该手机号尚未注册");
		}
		if (!p("user_pwd", p).equals(p("re_pwd", p))) {
			return fail("两次输入的密码不一致");
		}
		if (p("user_pwd", p).length() < 6) {
			return fail("密码不能少于6位");
		}
		user.addProperty("user_pwd", p.get("user_pwd"));
		smsCodes.remove(mobile);
		return ok("密码修改成功");
	}

	private List<JsonObject> myAddresses(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject address : addresses) {
			if (userId.equals(s(address, "user_id"))) {
				list.add(pick(address, "id", "consignee", "mobile", "province", "city", "address", "zip"));
			}
		}
		return list;
	}

	/** An empty id adds an address. */
	private JsonObject saveAddress(String userId, Map<String, String> p) {
		JsonObject address = find(addresses, "id", p("id", p));
		if (p("id", p).isEmpty()) {
			address = item("id", newId());
			address.addProperty("user_id", userId);
			addresses.add(address);
		} else if (address == null || !userId.equals(s(address, "user_id"))) {
			return fail("收货地址不存在");
		}
		for (String key : new String[] { "consignee", "mobile", "province", "city", "address", "zip" }) {
			address.addProperty(key, p(key, p));
		}
		return ok("保存成功");
	}

	private JsonObject deleteAddress(String userId, String id) {
		JsonObject address = find(addresses, "id", id);
		if (address == null || !userId.equals(s(address, "user_id"))) {
			return fail("收货地址不存在");
		}
		addresses.remove(address);
		return ok("删除成功");
	}

	/** Filters by cate_id, keyword k in name or brief, and is_hot / is_recommend when "true". */
	private JsonObject dealList(Map<String, String> p) {
		String cate = p("cate_id", p);
		String keyword = p("k", p);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject project : projects) {
			if ((cate.isEmpty() || cate.equals(s(project, "cate_id")))
					&& (keyword.isEmpty() || s(project, "name").contains(keyword) || s(project, "brief").contains(keyword))
					&& (!isTrue(p("is_hot", p)) || isTrue(s(project, "is_hot")))
					&& (!isTrue(p("is_recommend", p)) || isTrue(s(project, "is_recommend")))) {
				JsonObject item = pick(project, "id", "name", "image", "limit_price", "support_amount", "deal_days", "brief");
				item.addProperty("percent", percent(project));
				list.add(item);
			}
		}
		return pageOrNone(list, p);
	}

	/** Counts the view, and keeps it in the user's history when a user is named. */
	private JsonObject dealDetail(String id, JsonObject user) {
		JsonObject project = find(projects, "id", id);
		if (project == null) {
			return fail("项目不存在");
		}
		increment(project, "view_count", 1);
		if (user != null) {
			if (!views.containsKey(s(user, "id"))) {
				views.put(s(user, "id"), new ArrayList<String>());
			}
			views.get(s(user, "id")).remove(id);
			views.get(s(user, "id")).add(0, id);
		}
		JsonObject detail = pick(project, "id", "name", "image", "deal_days", "begin_time", "end_time", "min_price",
				"limit_price", "brief", "support_amount", "comment_count", "support_count", "view_count", "is_success",
				"user_id", "description");
		detail.addProperty("percent", String.valueOf(percent(project)));
		detail.add("user_info", pick(project.getAsJsonObject("owner"), "user_name", "photo"));
		JsonArray items = new JsonArray();
		for (JsonElement e : project.getAsJsonArray("items")) {
			JsonObject item = pick(e.getAsJsonObject(), "id", "price", "description", "is_delivery", "delivery_fee", "repaid_day");
			item.addProperty("deal_id", id);
			JsonArray images = new JsonArray();
			for (JsonElement image : e.getAsJsonObject().getAsJsonArray("images")) {
				images.add(item("image", image.getAsString()));
			}
			item.add("images", images);
			items.add(item);
		}
		detail.add("deal_item_list", items);
		return withData(ok(""), array(detail));
	}

	private JsonObject needList(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject need : requirements) {
			list.add(need(need, ""));
		}
		return pageOrNone(list, p);
	}

	/** The requirement with page p of its comments; the first page counts a view. */
	private JsonObject needDetail(String needId, String userId, Map<String, String> p) {
		JsonObject need = find(requirements, "id", needId);
		if (need == null) {
			return fail("需求不存在");
		}
		if (number(p("p", p), 1) <= 1) {
			increment(need, "view_count", 1);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject comment : tables.get("comments")) {
			if (needId.equals(s(comment, "need_id"))) {
				list.add(pick(comment, "photo", "user_name", "content", "add_date"));
			}
		}
		JsonObject model = need(need, userId);
		model.add("comment_list", page(list, p));
		return withData(ok(""), array(model));
	}

	/** A RequirementModel; has_fav is "1" when this user signed up. */
	private JsonObject need(JsonObject need, String userId) {
		JsonObject model = pick(need, "id", "title", "content", "img_url", "province", "city", "enroll_count",
				"support_count", "share_count", "view_count", "type_id");
		model.add("user_info", pick(need.getAsJsonObject("user_info"), "user_name", "photo"));
		model.addProperty("has_fav", marks.contains("sc|" + userId + "|" + s(need, "id")) ? "1" : "0");
		return model;
	}

	private JsonObject saveNeed(JsonObject user, Map<String, String> p) {
		if (p("title", p).trim().isEmpty()) {
			return fail("请输入需求标题");
		}
		JsonObject need = item("id", newId());
		for (String key : new String[] { "title", "content", "img_url", "province", "city", "keywords", "type_id" }) {
			need.addProperty(key, p(key, p));
		}
		need.addProperty("user_id", s(user, "id"));
		JsonObject info = item("user_name", displayName(user));
		info.addProperty("photo", s(user, "photo"));
		need.add("user_info", info);
		for (String key : new String[] { "enroll_count", "support_count", "share_count", "view_count" }) {
			need.addProperty(key, "0");
		}
		need.addProperty("add_date", now());
		requirements.add(0, need);
		return ok("发布成功");
	}

	private JsonObject addNeedComment(JsonObject user, String needId, String content) {
		if (find(requirements, "id", needId) == null) {
			return fail("需求不存在");
		}
		if (content.trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		JsonObject comment = item("id", newId());
		comment.addProperty("need_id", needId);
		comment.addProperty("user_name", displayName(user));
		comment.addProperty("photo", s(user, "photo"));
		comment.addProperty("content", content);
		comment.addProperty("add_date", now());
		tables.get("comments").add(0, comment);
		return ok("评论成功");
	}

	/** type zc supports, sc signs up; add false undoes it. */
	private JsonObject supportNeed(String userId, String needId, String type, boolean add) {
		JsonObject need = find(requirements, "id", needId);
		if (need == null) {
			return fail("需求不存在");
		}
		if (!"zc".equals(type) && !"sc".equals(type)) {
			return fail("操作类型不正确");
		}
		boolean support = "zc".equals(type);
		return toggle(type + "|" + userId + "|" + needId, add, need, support ? "support_count" : "enroll_count",
				add ? (support ? "支持成功" : "报名成功") : (support ? "已取消支持" : "已取消报名"),
				add ? (support ? "您已经支持过了" : "您已经报名了") : (support ? "您还没有支持" : "您还没有报名"));
	}

	/** FarmPublicRequired reads status and url, MyCenterForData reads result. */
	private JsonObject upload(String url) {
		JsonObject reply = url == null ? fail("没有收到图片") : ok("上传成功");
		reply.addProperty("status", url == null ? 0 : 1);
		if (url != null) {
			reply.addProperty("url", url);
		}
		return reply;
	}

	/** Makes an order waiting for payment (status 0) for the deal item id. */
	private JsonObject goPay(String userId, Map<String, String> p) {
		JsonObject project = null;
		JsonObject item = null;
		for (JsonObject candidate : projects) {
			for (JsonElement e : candidate.getAsJsonArray("items")) {
				if (s(e.getAsJsonObject(), "id").equals(p("id", p))) {
					project = candidate;
					item = e.getAsJsonObject();
				}
			}
		}
		if (item == null) {
			return fail("该回报不存在");
		}
		JsonObject address = find(addresses, "id", p("consignee_id", p));
		if (address == null || !userId.equals(s(address, "user_id"))) {
			return fail("请选择收货地址");
		}
		String id = newId();
		String noticeSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		JsonObject order = item("id", id);
		String[] fields = { "notice_sn", noticeSn, "user_id", userId, "deal_id", s(project, "id"),
				"deal_name", s(project, "name"), "deal_item_id", s(item, "id"), "deal_price", s(item, "price"),
				"image", s(project, "image"), "consignee_id", s(address, "id"), "credit", p("credit", p),
				"memo", p("memo", p), "payment", p("payment", p), "status", "0", "create_time", now() };
		for (int i = 0; i < fields.length; i += 2) {
			order.addProperty(fields[i], fields[i + 1]);
		}
		orders.add(0, order);
		JsonObject reply = ok("订单已提交");
		reply.addProperty("notice_sn", noticeSn);
		return reply;
	}

	private JsonObject saveUserUpdate(JsonObject user, Map<String, String> p) {
		JsonObject other = find(users, "mobile", p.get("mobile"));
		if (other != null && other != user) {
			return fail("该手机号已被使用");
		}
		for (String key : new String[] { "sex", "real_name", "mobile", "email", "province", "intro" }) {
			if (p.containsKey(key)) {
				user.addProperty(key, p.get(key));
			}
		}
		if (p.containsKey("province")) {
			// the screen edits the whole area as one text
			user.addProperty("city", "");
		}
		return ok("更新成功");
	}

	/** The user's orders of that status; -1 lists them all. */
	private JsonObject mySupport(String userId, Map<String, String> p) {
		String status = p("status", p);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			if (userId.equals(s(order, "user_id")) && ("-1".equals(status) || status.equals(s(order, "status")))) {
				JsonObject detail = pick(order, "deal_id", "deal_name", "deal_price");
				// the order list loads this field as the order's picture
				detail.addProperty("address", s(order, "image"));
				list.add(detail);
			}
		}
		return withData(ok(""), page(list, p));
	}

	private List<String> focused(String userId) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject project : projects) {
			if (marks.contains("focus|" + userId + "|" + s(project, "id"))) {
				ids.add(s(project, "id"));
			}
		}
		return ids;
	}

	/** BrowsingHistoryModel items for these project ids. */
	private JsonObject projectHistory(String userId, List<String> ids, Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject project = find(projects, "id", id);
			JsonObject model = pick(project, "id", "name", "image", "deal_days", "begin_time", "end_time", "star",
					"min_price", "limit_price", "brief", "support_amount", "comment_count", "support_count",
					"focus_count", "view_count", "is_success");
			model.addProperty("user_id", userId);
			model.addProperty("percent", String.valueOf(percent(project)));
			model.addProperty("fid", marks.contains("focus|" + userId + "|" + id) ? "1" : "0");
			model.addProperty("remain_days", s(project, "deal_days"));
			list.add(model);
		}
		return withData(ok(""), page(list, p));
	}

	private JsonObject focus(String personId, String projectId, boolean add) {
		JsonObject project = find(projects, "id", projectId);
		if (project == null) {
			return fail("关注的项目不存在");
		}
		return toggle("focus|" + personId + "|" + projectId, add, project, "focus_count",
				add ? "关注成功" : "已取消关注", add ? "您已经关注过了" : "您还没有关注");
	}

	private JsonObject joinCommunity(String personId, String communityId, boolean join) {
		JsonObject community = find(communities, "community_id", communityId);
		if (community == null) {
			return fail("圈子不存在");
		}
		return toggle("join|" + personId + "|" + communityId, join, community, null,
				join ? "加入圈子成功" : "已退出圈子", join ? "您已经加入了这个圈子" : "您还没有加入这个圈子");
	}

	private JsonObject praise(String kind, String personId, JsonObject target, String missing) {
		String id = target == null ? "" : s(target, "praise-talk".equals(kind) ? "talk_id" : "praise-response".equals(kind) ? "response_id" : "id");
		if (id.isEmpty()) {
			return fail(missing);
		}
		return toggle(kind + "|" + personId + "|" + id, true, target, "praise_count", "点赞成功", "您已经赞过了");
	}

	private JsonObject forward(String personId, String talkId) {
		JsonObject talk = find(talks, "talk_id", talkId);
		if (talk == null) {
			return fail("话题不存在");
		}
		return toggle("forward|" + personId + "|" + talkId, true, talk, "forward_count", "转发成功", "您已经转发过了");
	}

	/** Sets or clears a mark, refusing a repeat, and moves the target's counter along. */
	private JsonObject toggle(String mark, boolean add, JsonObject target, String counter, String done, String refused) {
		if (add ? !marks.add(mark) : !marks.remove(mark)) {
			return fail(refused);
		}
		if (counter != null) {
			increment(target, counter, add ? 1 : -1);
		}
		return ok(done);
	}

	/** A new talk in the community, its pictures the files uploaded with it. */
	private JsonObject addTalk(JsonObject user, Map<String, String> p, Map<String, String> files) {
		JsonObject community = find(communities, "community_id", p("communityId", p));
		if (community == null) {
			return fail("圈子不存在");
		}
		if (p("title", p).trim().isEmpty() && p("content", p).trim().isEmpty()) {
			return fail("请输入标题和内容");
		}
		JsonObject talk = item("talk_id", newId());
		String[] fields = { "community_id", s(community, "community_id"), "title", p("title", p),
				"person_id", s(user, "id"), "pnick_name", displayName(user), "photo", s(user, "photo"),
				"tcontent", p("content", p), "add_date", now(), "share_count", "0", "forward_count", "0",
				"praise_count", "0", "user_type", "2" };
		for (int i = 0; i < fields.length; i += 2) {
			talk.addProperty(fields[i], fields[i + 1]);
		}
		JsonArray images = new JsonArray();
		for (String url : files.values()) {
			images.add(url);
		}
		talk.add("img_list", images);
		talks.add(0, talk);
		return ok("发表成功");
	}

	/** All communities, or only the ones this person joined. */
	private JsonObject communityList(String personId, boolean joinedOnly, Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject community : communities) {
			boolean joined = marks.contains("join|" + personId + "|" + s(community, "community_id"));
			if (joined || !joinedOnly) {
				JsonObject copy = pick(community, "community_id", "community_name", "description", "photo_img");
				copy.addProperty("has_takepart_in", joined);
				list.add(copy);
			}
		}
		return withData(ok(""), page(list, p));
	}

	private JsonObject talkList(String personId, String communityId, Map<String, String> p) {
		if (find(communities, "community_id", communityId) == null) {
			return fail("圈子不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject talk : talks) {
			if (communityId.equals(s(talk, "community_id"))) {
				list.add(talk(talk, personId));
			}
		}
		return withData(ok(""), page(list, p));
	}

	/** The talk, and its replies newest first in response_list. */
	private JsonObject talkDetail(String personId, String talkId) {
		JsonObject talk = find(talks, "talk_id", talkId);
		if (talk == null) {
			return fail("话题不存在");
		}
		JsonArray list = new JsonArray();
		for (int i = responses.size() - 1; i >= 0; i--) {
			JsonObject response = responses.get(i);
			if (talkId.equals(s(response, "talk_id"))) {
				JsonObject copy = pick(response, "response_id", "talk_id", "res_content", "parent_id", "pnick_name",
						"person_id", "res_time", "praise_count", "photo_url");
				copy.addProperty("allow_praise", !marks.contains("praise-response|" + personId + "|" + s(response, "response_id")));
				list.add(copy);
			}
		}
		JsonObject reply = withData(ok(""), talk(talk, personId));
		reply.add("response_list", list);
		return reply;
	}

	/** A GroupTalk; allow_praise and allow_forward are "true" until this person did it. */
	private JsonObject talk(JsonObject talk, String personId) {
		String id = s(talk, "talk_id");
		JsonObject copy = pick(talk, "talk_id", "title", "person_id", "community_id", "parent_id", "pnick_name", "photo",
				"tcontent", "add_date", "share_url", "share_count", "forward_count", "praise_count", "user_type");
		copy.addProperty("community_name", s(find(communities, "community_id", s(talk, "community_id")), "community_name"));
		copy.add("img_list", talk.get("img_list").deepCopy());
		copy.addProperty("allow_praise", String.valueOf(!marks.contains("praise-talk|" + personId + "|" + id)));
		copy.addProperty("allow_forward", String.valueOf(!marks.contains("forward|" + personId + "|" + id)));
		copy.addProperty("is_focus_floor_master", "false");
		int count = 0;
		for (JsonObject response : responses) {
			if (id.equals(s(response, "talk_id"))) {
				count++;
			}
		}
		copy.addProperty("talk_count", String.valueOf(count));
		return copy;
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject ok(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", 1);
		reply.addProperty("message", message);
		return reply;
	}

	static JsonObject fail(String message) {
		JsonObject reply = ok(message);
		reply.addProperty("result", 0);
		return reply;
	}

	private static JsonObject withData(JsonObject reply, JsonElement data) {
		reply.add("data", data);
		return reply;
	}

	private static JsonObject item(String key, String value) {
		JsonObject item = new JsonObject();
		item.addProperty(key, value);
		return item;
	}

	private static JsonArray array(JsonObject o) {
		JsonArray array = new JsonArray();
		array.add(o);
		return array;
	}

	/** A param, "" when absent. */
	private static String p(String key, Map<String, String> params) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	/** A field as a string, "" when absent. */
	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A copy of these fields, "" standing in for absent ones (the app calls toString on some). */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			if (o != null && o.has(key) && !o.get(key).isJsonNull()) {
				copy.add(key, o.get(key).deepCopy());
			} else {
				copy.addProperty(key, "");
			}
		}
		return copy;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject o : list) {
			if (value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static String displayName(JsonObject user) {
		return s(user, "real_name").isEmpty() ? s(user, "user_name") : s(user, "real_name");
	}

	/** A reply with page p of the list; a page past the end comes without data. */
	private static JsonObject pageOrNone(List<JsonObject> list, Map<String, String> params) {
		JsonArray page = page(list, params);
		return page.size() == 0 ? ok("") : withData(ok(""), page);
	}

	/** Page p (or pageNo) from 1, pageSize items (default 20). */
	private static JsonArray page(List<JsonObject> list, Map<String, String> params) {
		return page(list, number(params.containsKey("pageNo") ? params.get("pageNo") : params.get("p"), 1), size(params));
	}

	private static int size(Map<String, String> params) {
		int size = number(params.get("pageSize"), PAGE_SIZE);
		return size > 0 ? size : PAGE_SIZE;
	}

	private static JsonArray page(List<JsonObject> list, int number, int size) {
		JsonArray array = new JsonArray();
		int from = (Math.max(number, 1) - 1) * size;
		for (int i = from; i < list.size() && i < from + size; i++) {
			array.add(list.get(i).deepCopy());
		}
		return array;
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static boolean isTrue(String s) {
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	/** Whole percent of the target raised. */
	private static int percent(JsonObject project) {
		try {
			double limit = Double.parseDouble(s(project, "limit_price"));
			return limit > 0 ? (int) (Double.parseDouble(s(project, "support_amount")) * 100 / limit) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void increment(JsonObject o, String key, int by) {
		o.addProperty(key, String.valueOf(Math.max(number(s(o, key), 0) + by, 0)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
