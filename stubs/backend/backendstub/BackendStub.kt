/*
 * Stand-in for the event platform's API, which can't be had here: a small HTTP server on this
 * machine that answers the paths of com.torritra.network.ApiService. Requests come as
 * {"payload":{"data":...}}; answers go out as {"success":{"data":...}} or
 * {"error":{"code":..,"message":..}}, each computed from the request and an in-memory store that
 * is seeded from seed.json. What the store lacks is answered with HTTP 404.
 * Alone: see the README.
 */
package backendstub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class BackendStub(private val port: Int = 8090) {

    private class NotFound : RuntimeException()

    internal val store: JsonObject = BackendStub::class.java.getResourceAsStream("/seed.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    private var server: HttpServer? = null
    private var messageCount = 0

    fun start(): BackendStub {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.reader().readText()
        val data = body.takeIf { it.isNotBlank() }
            ?.let { JsonParser.parseString(it).asJsonObject.getAsJsonObject("payload")?.get("data") }
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val query = exchange.requestURI.query.orEmpty().split('&')
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        val answer = try {
            synchronized(store) { answer(exchange.requestURI.path, data, query) }
        } catch (notFound: NotFound) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        val bytes = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, data: JsonObject, query: Map<String, String>): JsonObject {
        val result: JsonElement = when (path) {
            "/state-call" -> store.obj("events").get(query["eventId"])
                ?: return error("EVENT_NOT_FOUND", "No event ${query["eventId"]}")
            "/chat/users" -> list(chats().filter { data.str("userId") in ids(it, "users") }.flatMap { chat ->
                ids(chat, "users").filter { it != data.str("userId") }
                    .map { user(it).deepCopy().apply { addProperty("chatId", chat.str("id")) } }
            })
            "/analytics" -> data.also { store.getAsJsonArray("analytics").add(it) }
            "/attendees" -> search(data).apply { addProperty("apiType", query["apiType"]?.toInt()) }
            "/users" -> search(data)
            "/chat/messages" -> list(chat(data.str("chatId")).getAsJsonArray("messages"))
            "/chat/delete" -> chat(data.str("chatId"))
                .also { store.getAsJsonArray("chats").remove(it) }.let { idOf("chatId", it) }
            "/chat/delete-data" -> chat(data.str("chatId"))
                .also { it.add("messages", JsonArray()) }.let { idOf("chatId", it) }
            "/chat/send" -> JsonObject().apply {
                val chat = chat(data.str("chatId"))
                addProperty("id", "m-new-${++messageCount}")
                addProperty("chatId", chat.str("id"))
                addProperty("text", data.str("text"))
                addProperty("messageType", data.str("messageType"))
                add("sender", user(data.str("senderId")))
                add("reactions", JsonArray())
                chat.getAsJsonArray("messages").add(this)
            }
            "/chat/reaction" -> {
                val message = chats().flatMap { it.getAsJsonArray("messages").map { m -> m.asJsonObject } }
                    .find { it.str("id") == data.str("messageId") } ?: throw NotFound()
                val reactions = message.getAsJsonArray("reactions")
                reactions.removeAll { it.asJsonObject.str("userId") == data.str("userId") }
                reactions.add(JsonObject().apply {
                    addProperty("userId", data.str("userId"))
                    addProperty("reaction", data.str("reaction"))
                })
                reactions
            }
            "/briefcase/notes" -> store.obj("briefcase")
            "/briefcase/file-action" -> {
                val fileId = data.str("fileId")
                if (store.getAsJsonArray("library").none { it.asString == fileId }) throw NotFound()
                val files = store.obj("briefcase").getAsJsonArray("files")
                files.removeAll { it.asString == fileId }
                if (data.str("action") == "ADD") files.add(fileId)
                JsonObject().apply {
                    addProperty("fileId", fileId)
                    addProperty("action", data.str("action"))
                    add("files", files)
                }
            }
            "/ticket/invoice" -> store.obj("invoice")
            "/ticket/invoice/download" -> store.obj("invoice")
                .takeIf { it.str("ticketId") == data.str("ticketId") }
                ?.let { JsonObject().apply { addProperty("url", it.str("downloadUrl")) } } ?: throw NotFound()
            "/settings/web", "/settings/privacy" -> store.obj(path.substringAfterLast('/'))
            "/settings/web/update", "/settings/privacy/update", "/settings/community/update" -> {
                val section = if ("privacy" in path) "privacy" else "web"
                store.obj(section).apply { data.entrySet().forEach { (key, value) -> add(key, value) } }
            }
            "/user/logout" -> JsonObject().apply { addProperty("message", "Logged out") }
            "/user/delete-data" -> JsonObject().apply { addProperty("message", "Data deleted") }
            "/rooms" -> list(rooms().filter { !data.str("showLive").equals("YES", true) || it.str("isLive") == "YES" }
                .map { room -> JsonObject().apply { listOf("id", "name", "isLive").forEach { add(it, room.get(it)) } } })
            "/rooms/join-validation" -> room(data.str("roomId")).let { room ->
                JsonObject().apply {
                    addProperty("roomId", room.str("id"))
                    addProperty("canJoin", if (room.getAsJsonArray("users").size() < room.get("capacity").asInt) "YES" else "NO")
                }
            }
            "/rooms/join", "/rooms/live-users" -> room(data.str("roomId")).let { room ->
                val users = room.getAsJsonArray("users")
                if (path == "/rooms/join" && users.none { it.asString == data.str("userId") }) users.add(data.str("userId"))
                JsonObject().apply {
                    addProperty("roomId", room.str("id"))
                    add("users", users)
                }
            }
            "/sessions" -> list(sessions().filter { data.str("trackId") == null || it.str("trackId") == data.str("trackId") })
            "/sessions/upcoming" -> list(sessions().filter { it.get("startTime").asLong > System.currentTimeMillis() })
            "/sessions/detail" -> sessions().find { it.str("id") == data.str("sessionId") } ?: throw NotFound()
            "/sessions/filters" -> {
                val key = mapOf("TRACKS" to "tracks", "SPEAKER_FILTER" to "speakers", "FEED" to "tags")[data.str("type")]
                    ?: throw NotFound()
                list(store.getAsJsonArray(key)).apply { addProperty("type", data.str("type")) }
            }
            else -> throw NotFound()
        }
        return JsonObject().apply { add("success", JsonObject().apply { add("data", result) }) }
    }

    private fun error(code: String, message: String) = JsonObject().apply {
        add("error", JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
        })
    }

    private fun search(data: JsonObject) = list(store.getAsJsonArray("users").map { it.asJsonObject }.filter {
        "${it.str("firstName")} ${it.str("lastName")}".contains(data.str("search").orEmpty(), true)
    })

    private fun list(items: Iterable<JsonElement>) =
        JsonObject().apply { add("list", JsonArray().apply { items.forEach { add(it) } }) }

    private fun idOf(name: String, item: JsonObject) = JsonObject().apply { addProperty(name, item.str("id")) }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name)

    private fun ids(item: JsonObject, name: String) = item.getAsJsonArray(name).map { it.asString }

    private fun all(name: String) = store.getAsJsonArray(name).map { it.asJsonObject }

    private fun chats() = all("chats")

    private fun rooms() = all("rooms")

    private fun sessions() = all("sessions")

    private fun find(items: List<JsonObject>, id: String?) = items.find { it.str("id") == id } ?: throw NotFound()

    private fun chat(id: String?) = find(chats(), id)

    private fun room(id: String?) = find(rooms(), id)

    private fun user(id: String?) = find(all("users"), id)
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8090
    BackendStub(port).start()
    println("Backend stand-in listening on http://localhost:$port/")
}
