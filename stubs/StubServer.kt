// Stand-in for the app's backend server, which can't be had here. It serves every ApiService
// endpoint under /wp-json/fitnessappfinal/v1/ on the JDK's HttpServer, with the JSON names the
// app's classes read, and keeps users, purchases, ad clicks, leagues, ad requests and reports in
// memory. Catalog data (skins, ads, boosters, news, settings, version, leagues, seed users) comes
// from stubs/catalog.json, and its images are placeholder files under stubs/files/. Run alone:
// StubServer.main([port]); tests call StubServer.start(), which points the app at it through the
// "fitnessappfinal.baseUrl" property. Sign-in codes are printed and read back only by
// lastCodeFor(); billing stays unpaid until setBillingPaid(true). A month closes at the first
// request of a new calendar month, or when a test calls closeMonth().
package com.example.fitnessappfinal.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

// A stored user; the property names are the JSON keys of the app's User class.
class StubUser(val id: Long, val mobile: String, var full_name: String?, val referral_code: String, val auth_token: String) {
    var league_name: String? = null
    var email: String? = null
    var profile_image_url: String? = null
    var bank_card_number: String? = null
    var total_steps = 0L
    var total_coins = 0
    var gender: String? = null
    var birth_year: Int? = null
    var height_cm: Int? = null
    var weight_kg: Float? = null
    var superhero_wins_count = 0
    var walking_league_wins = 0
    var marathon_league_wins = 0
    val purchased_skin_ids = mutableListOf<String>()
    var equipped_skin_id: String? = null
    var total_booster_multiplier = 1
    val active_boosters = mutableListOf<Map<String, Any>>()
    var user_role = "user"
    var has_seen_intro = false

    // Server-side only (not sent).
    @Transient var referredBy: Long? = null
    @Transient var monthlySteps = 0L
    @Transient var monthlyDistance = 0.0
    @Transient var walkingLeague = 0L
    @Transient var marathonLeague = 0L
    @Transient val clickedAds = mutableListOf<Long>()
}

object StubServer {
    private const val PREFIX = "/wp-json/fitnessappfinal/v1/"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val rnd = SecureRandom()
    private val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private var server: HttpServer? = null
    private var base = ""
    private lateinit var catalog: JsonObject

    // In-memory state. Requests run one at a time on the server's dispatcher thread.
    private val codes = ConcurrentHashMap<String, String>()
    @Volatile private var billingPaid = false
    private val users = mutableListOf<StubUser>()
    private val files = HashMap<String, ByteArray>()
    private val purchases = mutableListOf<Map<String, Any?>>()
    private val adRequests = mutableListOf<Map<String, String>>()
    private val reports = mutableListOf<Map<String, Any>>()
    private var month = YearMonth.now()
    // Last month's boards, closed by closeMonth(): (league type, league id) to its rows.
    private val lastMonth = HashMap<Pair<String, Long>, List<Map<String, Any?>>>()

    private class Refused(val code: Int, message: String) : Exception(message)
    private fun fail(code: Int, message: String): Nothing = throw Refused(code, message)

    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        base = "http://127.0.0.1:${s.address.port}"
        catalog = JsonParser.parseString(readCatalog().replace("{base}", base)).asJsonObject
        catalog.getAsJsonArray("seed_users").forEach { seed(it.asJsonObject) }
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        System.setProperty("fitnessappfinal.baseUrl", "$base/wp-json/")
        return s.address.port
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = start(args.firstOrNull()?.toInt() ?: 8080)
        println("Stub backend at http://127.0.0.1:$port/wp-json/")
        Thread.currentThread().join()
    }

    // Test hooks: the last sign-in code sent to a number, the billing answer, and the lowest
    // version code that version-check still allows.
    fun lastCodeFor(mobile: String): String? = codes[mobile]
    fun setBillingPaid(paid: Boolean) { billingPaid = paid }
    fun setMinimumVersion(code: Long) {
        catalog.getAsJsonObject("version").getAsJsonObject("android").addProperty("minimumRequiredVersionCode", code)
    }

    // Ends the month: each league's board as it stands now becomes its last-month board, each
    // board's first gets a league win, and each user whose month's steps reached the challenge's
    // target a superhero win. The new month's steps start from 0.
    @Synchronized
    fun closeMonth() {
        month = YearMonth.now()
        val target = catalog.getAsJsonObject("challenge_info")["target"].asLong
        for (type in listOf("walking", "marathon")) for (id in leagues(type)) {
            val rows = rows(type, id).also { lastMonth[type to id] = it }
            users.find { it.id == rows.firstOrNull()?.get("user_id") }?.let {
                if (type == "walking") it.walking_league_wins++ else it.marathon_league_wins++
            }
        }
        users.filter { it.monthlySteps >= target }.forEach { it.superhero_wins_count++ }
        users.forEach { it.monthlySteps = 0; it.monthlyDistance = 0.0 }
    }

    // The data file sits in the test source root, so it is looked up from the project root first.
    private fun readCatalog(): String =
        listOf(File("stubs/catalog.json"), File("catalog.json")).firstOrNull { it.isFile }?.readText()
            ?: StubServer::class.java.getResource("/catalog.json")?.readText()
            ?: error("stubs/catalog.json not found; run from the project root")

    private fun seed(o: JsonObject) = newUser(o["mobile"].asString, o.str("full_name"), null).apply {
        league_name = o.str("league_name")
        total_steps = o["total_steps"].asLong
        total_coins = o["total_coins"].asInt
        superhero_wins_count = o["superhero_wins_count"].asInt
        walking_league_wins = o["walking_league_wins"].asInt
        marathon_league_wins = o["marathon_league_wins"].asInt
        walkingLeague = o["walking_league_id"].asLong
    }

    private fun newUser(mobile: String, name: String?, referredBy: Long?): StubUser {
        val abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var code: String
        do code = (1..6).map { abc[rnd.nextInt(abc.length)] }.joinToString("") while (users.any { it.referral_code == code })
        val token = (1..32).map { "0123456789abcdef"[rnd.nextInt(16)] }.joinToString("")
        return StubUser(users.size + 1L, mobile, name, code, token).also {
            it.referredBy = referredBy
            it.marathonLeague = leagues("marathon").first()
            users += it
        }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (YearMonth.now() != month) closeMonth()
        val (code, body) = try {
            when {
                // Uploaded files, else the catalog's placeholder images.
                path.startsWith("/files/") -> path.removePrefix("/files/").let { name ->
                    val bytes = files[name] ?: listOf(File("stubs/files/$name"), File("files/$name"))
                        .firstOrNull { it.isFile }?.readBytes()
                    bytes?.let { return send(ex, 200, it, if (name.endsWith(".png")) "image/png" else "image/jpeg") } ?: (404 to "not found")
                }
                path.startsWith(PREFIX) -> route(ex, ex.requestMethod + " " + path.removePrefix(PREFIX))
                else -> 404 to "not found"
            }
        } catch (e: Refused) {
            e.code to e.message!!
        } catch (e: Exception) {
            e.printStackTrace()
            400 to "bad request"
        }
        if (body is String) send(ex, code, body.toByteArray(), "text/plain; charset=utf-8")
        else send(ex, code, gson.toJson(body).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun route(ex: HttpExchange, r: String): Pair<Int, Any> {
        val raw = ex.requestBody.readBytes()
        val json = if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") != true || raw.isEmpty()) JsonObject()
            else JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return when (r) {
            // No auth: sign-in, and what the app reads before or without a session.
            "POST request-code" -> {
                val mobile = json.str("mobile")?.takeIf { it.isNotBlank() } ?: fail(400, "شماره موبایل لازم است")
                val code = (10000 + rnd.nextInt(90000)).toString()
                codes[mobile] = code
                println("[stub] sign-in code for $mobile: $code")
                200 to mapOf("success" to true)
            }
            "POST verify-code" -> {
                val mobile = json.str("mobile").orEmpty()
                if (codes[mobile] == null || codes[mobile] != json.str("code")) fail(400, "کد وارد شده صحیح نیست")
                val u = users.find { it.mobile == mobile }
                200 to (if (u != null) mapOf("status" to "login", "user_data" to expire(u)) else mapOf("status" to "register"))
            }
            "POST register" -> {
                val mobile = json.str("mobile")?.takeIf { it.isNotBlank() } ?: fail(400, "شماره موبایل لازم است")
                val name = json.str("full_name")?.takeIf { it.isNotBlank() } ?: fail(400, "نام لازم است")
                if (users.any { it.mobile == mobile }) fail(409, "این شماره قبلاً ثبت شده است")
                val referrer = json.str("referral_code")?.let { c -> users.find { it.referral_code.equals(c.trim(), true) } }
                referrer?.let { it.total_coins += rewardPerUser() }
                200 to newUser(mobile, name, referrer?.id)
            }
            "GET version-check" -> 200 to catalog["version"]
            "GET news" -> 200 to catalog["news"]
            "GET latest-news-id" -> 200 to mapOf("latest_id" to (catalog.getAsJsonArray("news").maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0))
            // Also asked for while logged out ("Bearer ", user -1), so it takes no auth.
            "GET app-settings" -> 200 to catalog["settings"]
            else -> authed(ex, r, json, raw, query)
        }
    }

    private fun authed(ex: HttpExchange, r: String, json: JsonObject, raw: ByteArray, query: Map<String, String>): Pair<Int, Any> {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val id = ex.requestHeaders.getFirst("X-User-ID")?.toLongOrNull()
        val u = users.find { it.id == id && it.auth_token == token }?.let { expire(it) } ?: fail(401, "unauthorized")
        return when (r) {
            "GET get-user-data" -> 200 to u
            "POST save-data" -> {
                json.num("total_steps")?.let { u.total_steps = it.toLong() }
                json.num("total_coins")?.let { u.total_coins = it.toInt() }
                json.num("monthly_steps")?.let { u.monthlySteps = it.toLong() }
                json.num("monthly_distance")?.let { u.monthlyDistance = it.toDouble() }
                200 to mapOf("success" to true)
            }
            // A key left out of the request leaves its field unchanged.
            "POST update-profile" -> {
                json.str("full_name")?.let { u.full_name = it }
                json.str("league_name")?.let { u.league_name = it }
                json.str("email")?.let { u.email = it }
                json.str("bank_card_number")?.let { u.bank_card_number = it }
                json.str("gender")?.let { u.gender = it }
                json.num("birth_year")?.let { u.birth_year = it.toInt() }
                json.num("height_cm")?.let { u.height_cm = it.toInt() }
                json.num("weight_kg")?.let { u.weight_kg = it.toFloat() }
                200 to u
            }
            "POST upload-image" -> {
                val image = multipart(ex, raw)["image"]?.second ?: fail(400, "تصویر ارسال نشده است")
                u.profile_image_url = store("profile_${u.id}", image)
                200 to mapOf("profile_image_url" to u.profile_image_url)
            }
            "POST delete-image" -> {
                u.profile_image_url = null
                200 to mapOf("success" to true)
            }
            "POST user/mark-intro-seen" -> {
                u.has_seen_intro = true
                200 to mapOf("success" to true)
            }
            "GET shop/list" -> 200 to mapOf("skins" to catalog["skins"], "purchased_skin_ids" to u.purchased_skin_ids)
            "POST shop/buy" -> {
                val skinId = json.str("skin_id")
                // "default" is the app's own skin: free, so that the app offers to equip it again.
                val price = if (skinId == "default") 0 else catalog.getAsJsonArray("skins").map { it.asJsonObject }
                    .find { it["skin_id"].asString == skinId }?.get("price_coins")?.asInt ?: fail(404, "پوسته پیدا نشد")
                if (skinId in u.purchased_skin_ids) fail(400, "این پوسته را قبلاً خریده‌اید")
                if (u.total_coins < price) fail(400, "سکه کافی ندارید")
                u.total_coins -= price
                u.purchased_skin_ids += skinId!!
                200 to mapOf("success" to true, "new_total_coins" to u.total_coins)
            }
            // null or "default" (the app's own default skin) unequips.
            "POST shop/equip" -> {
                val skinId = json.str("skin_id")?.takeIf { it != "default" }
                if (skinId != null && skinId !in u.purchased_skin_ids) fail(400, "این پوسته را نخریده‌اید")
                u.equipped_skin_id = skinId
                200 to mapOf("success" to true, "message" to "پوسته فعال شد", "updatedUser" to u)
            }
            "GET chest" -> 200 to mapOf(
                "settings" to catalog["chest_settings"], "user_data" to mapOf("clicked_ad_ids" to u.clickedAds),
                "featured_ads" to catalog["featured_ads"], "categories" to catalog["categories"], "standard_ads" to catalog["standard_ads"]
            )
            // Each ad pays its coin_reward once per user.
            "POST ad-click" -> {
                val adId = json.num("ad_id")?.toLong()
                val ad = (catalog.getAsJsonArray("featured_ads") + catalog.getAsJsonArray("standard_ads"))
                    .map { it.asJsonObject }.find { it["id"].asLong == adId } ?: fail(404, "تبلیغ پیدا نشد")
                if (adId!! in u.clickedAds) fail(409, "جایزه این تبلیغ قبلاً دریافت شده است")
                val reward = ad["coin_reward"].asInt
                u.clickedAds += adId
                u.total_coins += reward
                200 to mapOf("new_total_coins" to u.total_coins, "reward" to reward)
            }
            "POST request-ad" -> {
                val parts = multipart(ex, raw)
                val fields = parts.filterKeys { it != "image" }.mapValues { String(it.value.second, Charsets.UTF_8) }
                val image = parts["image"]?.second?.let { store("ad_request_${adRequests.size + 1}", it) }
                adRequests += fields + mapOf("user_id" to u.id.toString(), "image_url" to image.orEmpty())
                200 to mapOf("success" to true)
            }
            "GET booster/list" -> 200 to mapOf("boosters" to catalog["boosters"])
            // Billing stand-in: unpaid unless a test has called setBillingPaid(true).
            "POST booster/verify-purchase" -> {
                val boosterId = json.num("booster_id")?.toLong()
                val b = catalog.getAsJsonArray("boosters").map { it.asJsonObject }.find { it["id"].asLong == boosterId }
                    ?: fail(404, "بوستر پیدا نشد")
                purchases += mapOf("user_id" to u.id, "booster_id" to boosterId, "gateway" to json.str("gateway"),
                    "purchase_token" to json.str("purchase_token"), "order_id" to json.str("order_id"), "sku" to json.str("sku"), "paid" to billingPaid)
                if (!billingPaid) return 200 to mapOf("success" to false, "message" to "پرداخت تأیید نشد")
                u.active_boosters += mapOf(
                    "id" to boosterId!!, "name" to b["name"].asString, "multiplier" to b["multiplier"].asInt,
                    "expires_at" to LocalDateTime.now().plusDays(b["duration_days"].asLong).format(time)
                )
                200 to mapOf("success" to true, "message" to "بوستر فعال شد", "user_data" to expire(u))
            }
            "GET walking-leaderboard" -> 200 to board(u, "walking", query["league_id"]?.toLongOrNull())
            "GET marathon-leaderboard" -> 200 to board(u, "marathon", query["league_id"]?.toLongOrNull())
            "POST join-walking-league" -> {
                if (u.walkingLeague == 0L) u.walkingLeague = leagues("walking").first()
                200 to mapOf("success" to true, "league_id" to u.walkingLeague)
            }
            "GET league-history" -> 200 to mapOf("walking_league" to history(u, "walking"), "marathon_league" to history(u, "marathon"))
            "GET superheroes" -> 200 to mapOf(
                "superheroes" to users.filter { it.superhero_wins_count > 0 }.sortedByDescending { it.superhero_wins_count }.map {
                    mapOf("id" to it.id, "full_name" to (it.full_name ?: it.mobile), "league_name" to it.league_name,
                        "profile_image_url" to it.profile_image_url, "superhero_wins_count" to it.superhero_wins_count)
                },
                "challenge_info" to catalog["challenge_info"]
            )
            "POST report-user" -> {
                reports += mapOf("reporter_id" to u.id, "reported_user_id" to (json.num("reported_user_id")?.toLong() ?: 0L),
                    "reason" to json.str("reason").orEmpty())
                200 to mapOf("success" to true, "message" to "گزارش ثبت شد")
            }
            "GET referral-info" -> {
                val referred = users.filter { it.referredBy == u.id }
                200 to mapOf(
                    "referral_code" to u.referral_code,
                    "referral_link" to catalog["referral_link_prefix"].asString + u.referral_code,
                    "total_reward_earned" to referred.size * rewardPerUser(), "reward_per_user" to rewardPerUser(),
                    "referred_users" to referred.map { mapOf("full_name" to (it.full_name ?: it.mobile), "profile_image_url" to it.profile_image_url) },
                    "current_total_coins" to u.total_coins
                )
            }
            else -> fail(404, "not found")
        }
    }

    private fun rewardPerUser() = catalog["referral_reward_per_user"].asInt

    private fun leagues(type: String) = catalog.getAsJsonArray("${type}_leagues").map { it.asJsonObject["id"].asLong }

    private fun leagueOf(u: StubUser, type: String) = if (type == "walking") u.walkingLeague else u.marathonLeague

    // Drops expired boosters; the total multiplier is the product of the active ones (1 with none).
    private fun expire(u: StubUser): StubUser {
        val now = LocalDateTime.now()
        u.active_boosters.removeAll { LocalDateTime.parse(it["expires_at"] as String, time) < now }
        u.total_booster_multiplier = u.active_boosters.fold(1) { m, b -> m * (b["multiplier"] as Int) }
        return u
    }

    // Every user is in the first marathon league; walking leagues are joined (0 = none). An
    // unknown or absent league_id shows the caller's league, else the first one.
    private fun board(u: StubUser, type: String, wanted: Long?): Map<String, Any?> {
        val ids = leagues(type)
        val shown = wanted?.takeIf { it in ids } ?: leagueOf(u, type).takeIf { it in ids } ?: ids.first()
        return boardJson(u, type, shown, rows(type, shown))
    }

    // A walking board ranks a league's members by their saved total_coins, a marathon board by
    // their saved total_steps (ties: earlier user first); a marathon's boosted steps are added
    // live by the app.
    private fun rows(type: String, league: Long) = users.filter { leagueOf(it, type) == league }
        .sortedWith(compareByDescending<StubUser> { if (type == "walking") it.total_coins.toLong() else it.total_steps }.thenBy { it.id })
        .mapIndexed { i, m -> entry(i + 1, m.id, m.total_steps, m.total_coins) }

    // Last month's board of the caller's league of a type; none before a month has closed.
    private fun history(u: StubUser, type: String): Map<String, Any?>? =
        lastMonth[type to leagueOf(u, type)]?.let { boardJson(u, type, leagueOf(u, type), it) }

    private fun entry(rank: Int, id: Long, steps: Long, coins: Int): Map<String, Any?> {
        val m = users.find { it.id == id }
        return mapOf("rank" to rank, "user_id" to id, "full_name" to m?.full_name, "profile_image_url" to m?.profile_image_url,
            "steps" to steps, "total_coins" to coins)
    }

    private fun boardJson(u: StubUser, type: String, shown: Long, rows: List<Map<String, Any?>>) = mapOf(
        "currentUserLeagueId" to leagueOf(u, type), "displayedLeagueId" to shown,
        "allLeagues" to catalog["${type}_leagues"], "prizes" to catalog.getAsJsonObject("prizes")[type], "leaderboard" to rows,
        "currentUser" to rows.find { it["user_id"] == u.id }?.let { mapOf("steps" to it["steps"], "rank" to it["rank"], "total_coins" to it["total_coins"]) }
    )

    private fun store(name: String, bytes: ByteArray): String {
        val file = "$name-${System.nanoTime()}.jpg"
        files[file] = bytes
        return "$base/files/$file"
    }

    // Parts of a multipart/form-data body: name to (filename, bytes).
    private fun multipart(ex: HttpExchange, raw: ByteArray): Map<String, Pair<String?, ByteArray>> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) fail(400, "multipart body expected")
        return String(raw, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to (file to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.num(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asNumber
}
