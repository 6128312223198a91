/*
 * Reads key=value arguments into an ordered map and stores it as JSON text under one Redis key. It
 * then reads the key back and prints it as a map, closing the Spring context whether or not that
 * succeeds.
 */
package cn.oblevio.component.example;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import cn.oblevio.component.util.JsonUtils;
import cn.oblevio.component.util.RedisUtils;

/**
 * 示例：key=value参数转为JSON存入Redis，再读回并打印
 * 
 */
public class Example {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (String arg : args) {
				// A limit of 2 keeps any later = inside the value. An argument without = gets an
				// empty value, and a repeated key keeps its last value.
				String[] pair = arg.split("=", 2);
				map.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			RedisUtils.set("cn.oblevio.example", JsonUtils.toStr(map));
			System.out.println(JsonUtils.toMap(RedisUtils.get("cn.oblevio.example")));
		} finally {
			context.close();
		}
	}
}
