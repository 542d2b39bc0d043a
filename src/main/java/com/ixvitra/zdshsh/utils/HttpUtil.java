/*
 * Parses a server reply into a Jackson tree and sorts it by its succeed code. Code 000 returns the
 * tree, and every other code, or text that does not parse, becomes an AradException carrying a
 * message for the user.
 */
package com.ixvitra.zdshsh.utils;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvitra.zdshsh.R;

import java.io.IOException;

/**
 * 解析服务器返回：succeed 为 "000" 成功，"002" 没有数据，其他为失败
 */
public class HttpUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static JsonNode handleResult(String result) throws AradException {
		JsonNode root = handleResultException(result);
		// path never returns null, so a reply without succeed matches neither code and ends as
		// 操作失败.
		String succeed = root.path("succeed").asText();
		if (succeed.equals("000")) {
			return root;
		}
		if (succeed.equals("002")) {
			throw new AradException(Arad.app.getString(R.string.code002));
		}
		throw new AradException("操作失败");
	}

	public static JsonNode handleResultException(String result) throws AradException {
		// Only parse failures are mapped here, to the getdata_error message.
		try {
			return mapper.readTree(result);
		} catch (IOException e) {
			throw new AradException(Arad.app.getString(R.string.getdata_error));
		}
	}
}
