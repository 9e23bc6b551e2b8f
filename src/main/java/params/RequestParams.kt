package params

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * A request body: a JSON object that Gson writes as it is and reads from any JSON object, so
 * numbers go out exactly as they came in.
 */
@JsonAdapter(RequestParams.Adapter::class)
class RequestParams(private val json: JsonObject = JsonObject()) {

    fun putString(key: String, value: String?) = json.addProperty(key, value)

    fun putBoolean(key: String, value: Boolean) = json.addProperty(key, value)

    fun putLong(key: String, value: Long) = json.addProperty(key, value)

    class Adapter : JsonSerializer<RequestParams>, JsonDeserializer<RequestParams> {
        override fun serialize(src: RequestParams, type: Type, context: JsonSerializationContext): JsonElement =
            src.json

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext) =
            RequestParams(json.asJsonObject)
    }
}
