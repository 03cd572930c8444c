/*
 * Stand-in for springside's JsonBinder, which no registry serves: a Jackson 1.9 ObjectMapper
 * that leaves out null properties, ignores unknown keys, and answers null for text it can't read.
 */
package org.springside.modules.utils.encode;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

public class JsonBinder {

	private final ObjectMapper mapper = new ObjectMapper();

	private JsonBinder(Inclusion inclusion) {
		mapper.setSerializationInclusion(inclusion);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonBinder buildNonNullBinder() {
		return new JsonBinder(Inclusion.NON_NULL);
	}

	public <T> T fromJson(String jsonString, Class<T> clazz) {
		if (jsonString == null || jsonString.trim().length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(jsonString, clazz);
		} catch (IOException e) {
			return null;
		}
	}

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			return null;
		}
	}
}
