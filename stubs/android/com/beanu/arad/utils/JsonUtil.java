/*
 * Stand-in for the Arad framework's JSON binding, over Jackson; unknown keys are ignored.
 */
package com.beanu.arad.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T node2pojo(JsonNode node, Class<T> type) throws JsonProcessingException, IOException {
		return MAPPER.treeToValue(node, type);
	}

	public static <T> T node2pojo(JsonNode node, TypeReference<T> type) throws JsonProcessingException, IOException {
		return MAPPER.readerFor(type).readValue(node);
	}
}
