/*
 * Stand-in for the CCTV backend that services/ApiServices.kt calls, which cannot be had here.
 * A small working server on 127.0.0.1 serving every endpoint of ApiServices from an in-memory
 * store seeded from seed.json beside this file: sign-in with bearer tokens, accounts, buildings,
 * floors, cameras, camera grants and the app setting. Errors are JSON with a "message".
 * On its own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=stubs.backend.CctvBackendKt -Dcctv.port=8080
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class CctvBackend(port: Int = 0) {

    private class User(
        val id: Int, var name: String, var username: String, var email: String, var password: String,
        var role: String, var isActive: String, var deviceToken: String?, var image: String?
    )

    private class Building(val id: Int, val name: String, val image: String)
    private class Floor(val id: Int, val buildingId: Int, val name: String, val image: String)
    private class Cctv(val id: Int, val floorId: Int, val name: String, val url: String, val isActive: String)
    private class Grant(val id: Int, val userId: Int, val cctvId: Int, val allAccess: String)
    private class Seed(
        val users: List<User>, val buildings: List<Building>, val floors: List<Floor>, val cctvs: List<Cctv>,
        val grants: List<Grant>, val appSetting: Map<String, String>
    )

    private class Reply(val code: Int, val body: ByteArray, val type: String = "application/json")

    private class Refused(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val seed = gson.fromJson(
        CctvBackend::class.java.getResourceAsStream("/seed.json")!!.reader().readText(), Seed::class.java
    )
    private val users = seed.users.toMutableList()
    private val grants = seed.grants.toMutableList()
    private val tokens = mutableMapOf<String, Int>()
    private val uploads = mutableMapOf<String, ByteArray>()
    private var nextId = 1000
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): CctvBackend {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(exchange) }
        } catch (e: Refused) {
            json(e.code, mapOf("message" to e.message))
        } catch (e: Exception) {
            json(500, mapOf("message" to (e.message ?: e.toString())))
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun json(code: Int, value: Any) = Reply(code, gson.toJson(value).toByteArray())

    private fun done(message: String) = json(200, mapOf("status" to "success", "message" to message))

    private fun data(value: Any) = json(200, mapOf("data" to value))

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.trimEnd('/')
        val query = query(exchange)
        val call = exchange.requestMethod + " " + path
        when {
            call == "POST /api/auth/login" -> return login(body(exchange))
            call == "POST /api/auth/register" -> return register(body(exchange))
            call.startsWith("GET /storage/") -> return file(path.removePrefix("/"))
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val me = users.find { it.id == tokens[token] } ?: throw Refused(401, "Unauthorized")
        val start = query["start"]?.toInt() ?: 0
        val length = query["length"]?.toInt() ?: Int.MAX_VALUE
        return when (call) {
            "POST /api/auth/logout" -> {
                tokens.remove(token)
                done("Logout berhasil")
            }
            "GET /api/account/detail" -> data(account(me))
            "POST /api/account/update" -> updateProfile(me, exchange)
            "GET /api/user/datatable" -> data(users.page(start, length).map { account(it) })
            "POST /api/user/create" -> createUser(body(exchange))
            "POST /api/user/update" -> updateUser(body(exchange))
            "POST /api/user/update-status" -> body(exchange).let {
                user(it.int("id")).isActive = yesNo(it.text("is_active"))
                done("Status pengguna diperbarui")
            }
            "DELETE /api/user/delete" -> {
                val user = user(query["id"]?.toInt())
                users.remove(user)
                grants.removeAll { it.userId == user.id }
                tokens.values.removeAll { it == user.id }
                done("Pengguna dihapus")
            }
            "GET /api/building/datatable" -> data(seed.buildings.page(start, length).map { place(it.id, it.name, it.image) })
            "GET /api/building/list" -> data(seed.buildings.map { mapOf("id" to it.id, "name" to it.name) })
            "GET /api/floor/datatable" -> data(floors(query).page(start, length).map { place(it.id, it.name, it.image) })
            "GET /api/floor/list" -> data(floors(query).map { mapOf("id" to it.id, "name" to it.name) })
            "GET /api/cctv/datatable" -> data(cctvs(me, query).page(start, length).map { cctv(it) })
            "GET /api/cctv/list" -> data(cctvs(me, query).map { mapOf("id" to it.id, "name" to it.name, "url" to it.url) })
            "GET /api/custom_template/detail" -> data(seed.appSetting.mapValues { (key, value) ->
                if (key == "web_logo") url(value) else value
            })
            "GET /api/user-cctv/datatable" -> data(grants.filter { it.userId == query["user_id"]?.toInt() }
                .page(start, length).map { grantRow(it) })
            "POST /api/user-cctv/create" -> createGrant(body(exchange))
            "DELETE /api/user-cctv/delete" -> {
                if (!grants.removeAll { it.id == query["id"]?.toInt() }) throw Refused(404, "Akses CCTV tidak ditemukan")
                done("Akses CCTV dihapus")
            }
            else -> throw Refused(404, "Tidak ditemukan: $call")
        }
    }

    private fun login(body: JsonObject): Reply {
        val user = users.find { it.username == body.text("username") && it.password == body.text("password") }
            ?: throw Refused(401, "Username atau password salah")
        if (user.isActive != "Y") throw Refused(401, "Akun tidak aktif")
        user.deviceToken = body.text("device_token")
        val token = UUID.randomUUID().toString()
        tokens[token] = user.id
        return json(200, mapOf("access_token" to token, "token_type" to "bearer", "expires_in" to 3600))
    }

    private fun register(body: JsonObject): Reply {
        val password = required(body, "password")
        if (password != body.text("passwordConfirm")) throw Refused(422, "Konfirmasi password tidak sama")
        users += User(++nextId, required(body, "name"), freeUsername(required(body, "username"), 0),
            required(body, "email"), password, "operator", "Y", null, null)
        return done("Registrasi berhasil")
    }

    private fun createUser(body: JsonObject): Reply {
        users += User(++nextId, required(body, "name"), freeUsername(required(body, "username"), 0),
            required(body, "email"), required(body, "password"), level(required(body, "role")),
            yesNo(required(body, "is_active")), null, null)
        return done("Pengguna ditambahkan")
    }

    private fun updateUser(body: JsonObject): Reply {
        val user = user(body.int("id"))
        body.text("username").takeIf { it.isNotEmpty() }?.let { user.username = freeUsername(it, user.id) }
        body.text("name").takeIf { it.isNotEmpty() }?.let { user.name = it }
        body.text("email").takeIf { it.isNotEmpty() }?.let { user.email = it }
        body.text("password").takeIf { it.isNotEmpty() }?.let { user.password = it }
        body.text("role").takeIf { it.isNotEmpty() }?.let { user.role = level(it) }
        body.text("is_active").takeIf { it.isNotEmpty() }?.let { user.isActive = yesNo(it) }
        if (body.has("device_token")) user.deviceToken = body.text("device_token")
        return done("Pengguna diperbarui")
    }

    private fun updateProfile(me: User, exchange: HttpExchange): Reply {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) throw Refused(422, "Data harus multipart")
        val fields = mutableMapOf<String, String>()
        MultipartReader(exchange.requestBody.source().buffer(), boundary.trim('"')).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.substringAfter("name=\"")?.substringBefore('"')
                if (name == "image") {
                    val path = "storage/profile-${me.id}-${++nextId}.jpg"
                    uploads[path] = part.body.readByteArray()
                    me.image = path
                } else if (name != null) {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        me.name = fields["name"].orEmpty().ifEmpty { throw Refused(422, "Nama wajib diisi") }
        me.email = fields["email"].orEmpty().ifEmpty { throw Refused(422, "Email wajib diisi") }
        fields["password"]?.takeIf { it.isNotEmpty() }?.let { me.password = it }
        return done("Profil diperbarui")
    }

    private fun createGrant(body: JsonObject): Reply {
        val userId = user(body.int("user_id")).id
        val grant = if (body.text("all_access") == "Y") {
            Grant(++nextId, userId, 0, "Y")
        } else {
            val cctvId = seed.cctvs.find { it.id == body.int("cctv_id") }?.id ?: throw Refused(404, "CCTV tidak ditemukan")
            Grant(++nextId, userId, cctvId, "N")
        }
        if (grants.any { it.userId == userId && it.cctvId == grant.cctvId }) throw Refused(422, "Akses CCTV sudah ada")
        grants += grant
        return done("Akses CCTV ditambahkan")
    }

    private fun file(path: String): Reply {
        val bytes = uploads[path] ?: CctvBackend::class.java.getResourceAsStream("/$path")?.readBytes()
            ?: throw Refused(404, "Berkas tidak ditemukan")
        return Reply(200, bytes, if (path.endsWith(".png")) "image/png" else "image/jpeg")
    }

    private fun floors(query: Map<String, String>) =
        seed.floors.filter { floor -> query["building_id"]?.let { floor.buildingId == it.toInt() } ?: true }

    /** Filtered by building and floor when given; an Operator CCTV sees only the cameras granted. */
    private fun cctvs(me: User, query: Map<String, String>): List<Cctv> {
        val granted = grants.filter { it.userId == me.id }
        return seed.cctvs.filter { cctv ->
            val floor = seed.floors.first { it.id == cctv.floorId }
            (query["floor_id"]?.let { cctv.floorId == it.toInt() } ?: true) &&
                (query["building_id"]?.let { floor.buildingId == it.toInt() } ?: true) &&
                (me.role != "operator_cctv" || granted.any { it.allAccess == "Y" || it.cctvId == cctv.id })
        }
    }

    private fun account(user: User) = mapOf(
        "id" to user.id, "name" to user.name, "username" to user.username, "email" to user.email,
        "role" to ROLE_NAMES.getValue(user.role), "image" to (user.image?.let { url(it) } ?: ""),
        "is_active" to user.isActive, "status_is_active" to user.isActive, "device_token" to user.deviceToken.orEmpty()
    )

    private fun place(id: Int, name: String, image: String) = mapOf("id" to id, "name" to name, "mobile_image" to url(image))

    private fun cctv(cctv: Cctv) = mapOf(
        "id" to cctv.id, "name" to cctv.name, "url" to cctv.url, "floor_id" to cctv.floorId,
        "building_id" to seed.floors.first { it.id == cctv.floorId }.buildingId,
        "is_active" to cctv.isActive, "status_is_active" to cctv.isActive
    )

    private fun grantRow(grant: Grant): Map<String, Any?> {
        val cctv = seed.cctvs.find { it.id == grant.cctvId }
        val floor = seed.floors.find { it.id == cctv?.floorId }
        return mapOf(
            "id" to grant.id, "user_id" to grant.userId, "cctv_id" to grant.cctvId,
            "cctv" to (cctv?.name ?: "All Akses"), "floor" to floor?.name,
            "building" to seed.buildings.find { it.id == floor?.buildingId }?.name
        )
    }

    private fun url(path: String) = if (path.isEmpty()) "" else baseUrl + path

    private fun user(id: Int?) = users.find { it.id == id } ?: throw Refused(404, "Pengguna tidak ditemukan")

    private fun freeUsername(username: String, ownId: Int): String {
        if (users.any { it.username == username && it.id != ownId }) throw Refused(422, "Username sudah dipakai")
        return username
    }

    private fun level(id: String) = id.takeIf { it in ROLE_NAMES } ?: throw Refused(422, "Level tidak dikenal")

    private fun yesNo(value: String) = value.takeIf { it == "Y" || it == "N" } ?: throw Refused(422, "Status harus Y atau N")

    private fun required(body: JsonObject, name: String) =
        body.text(name).ifEmpty { throw Refused(422, "$name wajib diisi") }

    private fun body(exchange: HttpExchange): JsonObject =
        gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun JsonObject.text(name: String): String = get(name)?.takeUnless(JsonElement::isJsonNull)?.asString.orEmpty()

    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless(JsonElement::isJsonNull)?.asInt

    private fun <T> List<T>.page(start: Int, length: Int) = drop(start).take(length)

    companion object {
        private val ROLE_NAMES = mapOf("superadmin" to "Super Admin", "operator_cctv" to "Operator CCTV", "operator" to "Operator")
    }
}

fun main() {
    val backend = CctvBackend(System.getProperty("cctv.port", "8080").toInt()).start()
    println("CCTV backend stand-in at ${backend.baseUrl} (run the app with -Dcctv.base_url=${backend.baseUrl})")
}
