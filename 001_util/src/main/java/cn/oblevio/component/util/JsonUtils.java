/*
 * Converts between Java objects and JSON text with fastjson, and can pass the JSON through
 * EncryptUtils for Base64 or encrypted output. Two static lists hold the serializer and parser
 * features; the static block seeds them, and the add and remove methods change them at runtime for
 * every later call in the process. Every serializing method copies the current serializer list
 * into an array on each call, so a change takes effect at once; the Base64 and encrypt variants
 * build on toStr, toStrWithIncludes and toStrWithExcludes. Every parsing method returns null for
 * null or empty text, and only toList skips the parser features.
 */
package cn.oblevio.component.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON数据工具类
 * 
 */
public abstract class JsonUtils {
	
	public static final Logger log=LoggerFactory.getLogger(JsonUtils.class);
	
	/**
	 * This list is shared and mutable, and its contents are copied on every serialize call; adding
	 * a feature twice keeps both copies, and a remove drops only the first match.
	 */
	private static List<SerializerFeature> serializerFeatures = new ArrayList<SerializerFeature>();
	
	private static List<Feature> parserFeatures = new ArrayList<Feature>();
	
	static{
		// Null Boolean fields are written as false, and null lists are written as [].
		serializerFeatures.add(SerializerFeature.WriteNullBooleanAsFalse);
		serializerFeatures.add(SerializerFeature.WriteNullListAsEmpty);
		// Null map values are kept as null entries, and enums are written with toString rather
		// than name.
		serializerFeatures.add(SerializerFeature.WriteMapNullValue);
		serializerFeatures.add(SerializerFeature.WriteEnumUsingToString);
		// $ref output is turned off, so an object reached twice is written out in full each time.
		serializerFeatures.add(SerializerFeature.DisableCircularReferenceDetect);
		// Parsing skips JSON fields that have no matching property in the target type.
		parserFeatures.add(Feature.IgnoreNotMatch);
		parserFeatures.add(Feature.DisableCircularReferenceDetect);
	}
	/**
	 * 
	 * 功能说明：将Object对象转换为json格式数据
	 * @param value 对象
	 * @return
	 */
	public static String toStr(Object value){
		if(value==null)
			return null;
		// If every feature has been removed, serialization falls back to fastjson's defaults.
		if(serializerFeatures!=null&&serializerFeatures.size()>0){
			SerializerFeature[] features=new  SerializerFeature[serializerFeatures.size()];
			for(int i=0;i<serializerFeatures.size();i++)
				features[i]=serializerFeatures.get(i);
			return JSON.toJSONString(value,features);
		}else{
			return JSON.toJSONString(value);
		}
	}
	
	/**
	 * 
	 * 功能说明：将Object对象按过滤器转换为json格式数据
	 * @param value 对象
	 * @param filter 序列化过滤器
	 * @return
	 */
	public static String toStr(Object value,SerializeFilter filter){
		if(value==null)
			return null;
		if(serializerFeatures!=null&&serializerFeatures.size()>0){
			SerializerFeature[] features=new  SerializerFeature[serializerFeatures.size()];
			for(int i=0;i<serializerFeatures.size();i++)
				features[i]=serializerFeatures.get(i);
			// The caller's filter is applied together with the shared features.
			return JSON.toJSONString(value,filter,features);
		}else{
			return JSON.toJSONString(value,filter);
		}
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换
	 * @param value
	 * @param includes 需要转换的字段,默认为null
	 * @return
	 */
	public static String toStrWithIncludes(Object value,String... includes){
		if(value==null)
			return null;
		if(serializerFeatures!=null&&serializerFeatures.size()>0){
			SerializerFeature[] features=new  SerializerFeature[serializerFeatures.size()];
			for(int i=0;i<serializerFeatures.size();i++)
				features[i]=serializerFeatures.get(i);
			// A filter built from no names allows every property, so toStrWithIncludes(value)
			// writes the whole object; given names, it writes only those properties.
			return JSON.toJSONString(value,new SimplePropertyPreFilter(includes),features);
		}else{
			return JSON.toJSONString(value,new SimplePropertyPreFilter(includes));
		}
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(忽略 指定字段)
	 * @param value
	 * @param excludes 需要忽略的字段,默认为null
	 * @return
	 */
	public static String toStrWithExcludes(Object value,String... excludes){
		if(value==null)
			return null;
		// The filter starts with an empty include set, so every property is written except the
		// ones added to the exclude set.
		SimplePropertyPreFilter filter=new SimplePropertyPreFilter();
		if(excludes!=null&&excludes.length>0){
			for(String exclude:excludes)
				filter.getExcludes().add(exclude);
		}
		if(serializerFeatures!=null&&serializerFeatures.size()>0){
			SerializerFeature[] features=new  SerializerFeature[serializerFeatures.size()];
			for(int i=0;i<serializerFeatures.size();i++)
				features[i]=serializerFeatures.get(i);
			
			return JSON.toJSONString(value,filter,features);
		}else{
			return JSON.toJSONString(value,filter);
		}
	}
	
	/**
	 * 
	 * 功能说明：将Object对象转base64字符串（base64格式）
	 * @param value 对象
	 * @return
	 */
	public static String toBase64Str(Object value){
		if(value==null)
			return null;
		// The JSON is produced with the shared features before EncryptUtils turns it into Base64.
		return EncryptUtils.toBase64(toStr(value));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param includes 需要转换的字段,默认为null
	 * @return
	 */
	public static String toBase64StrWithIncludes(Object value,String... includes){
		if(value==null)
			return null;
		return EncryptUtils.toBase64(toStrWithIncludes(value, includes));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param excludes 需要忽略的字段,默认为null
	 * @return
	 */
	public static String toBase64StrWithExcludes(Object value,String... excludes){
		if(value==null)
			return null;
		return EncryptUtils.toBase64(toStrWithExcludes(value, excludes));
	}

	/**
	 * 
	 * 功能说明：将Object对象转加密字符串（base64格式）
	 * @param value 对象
	 * @return
	 */
	public static String toEncryptStr(Object value){
		if(value==null)
			return null;
		// Encrypts the same JSON text that toStr returns, using the one-argument
		// EncryptUtils.encrypt.
		return EncryptUtils.encrypt(toStr(value));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param includes 需要转换的字段,默认为null
	 * @return
	 */
	public static String toEncryptStrWithIncludes(Object value,String... includes){
		if(value==null)
			return null;
		return EncryptUtils.encrypt(toStrWithIncludes(value, includes));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param excludes 需要忽略的字段,默认为null
	 * @return
	 */
	public static String toEncryptStrWithExcludes(Object value,String... excludes){
		if(value==null)
			return null;
		return EncryptUtils.encrypt(toStrWithExcludes(value, excludes));
	}
	/**
	 * 
	 * 功能说明：将Object对象转加密字符串（base64格式）
	 * @param value 对象
	 * @param passwd 加密密码
	 * @return
	 */
	public static String toEncryptStr(Object value,String passwd){
		if(value==null)
			return null;
		// A null or empty passwd falls back to the one-argument encrypt, so toEncryptStr(value,
		// "") takes the same path as toEncryptStr(value).
		if(passwd!=null&&!"".equals(passwd))
			return EncryptUtils.encrypt(toStr(value),passwd);
		else
			return EncryptUtils.encrypt(toStr(value));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param passwd 加密密码
	 * @param includes 需要转换的字段,默认为null
	 * @return
	 */
	public static String toEncryptStrWithIncludes(Object value,String passwd,String... includes){
		if(value==null)
			return null;
		if(passwd!=null&&!"".equals(passwd))
			return EncryptUtils.encrypt(toStrWithIncludes(value, includes),passwd);
		else
			return EncryptUtils.encrypt(toStrWithIncludes(value, includes));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换(base64格式)
	 * @param value
	 * @param passwd 加密密码
	 * @param excludes 需要忽略的字段,默认为null
	 * @return
	 */
	public static String toEncryptStrWithExcludes(Object value,String passwd,String... excludes){
		if(value==null)
			return null;
		if(passwd!=null&&!"".equals(passwd))
			return EncryptUtils.encrypt(toStrWithExcludes(value, excludes),passwd);
		else
			return EncryptUtils.encrypt(toStrWithExcludes(value, excludes));
	}
	
	/**
	 * 
	 * 功能说明：实现JavaBean与JSON的装换
	 * @param content
	 * @param clazz Class<T>
	 * @return T
	 */
    @SuppressWarnings({ "unchecked", "deprecation" })
	public static <T> T toBean(String content,Class<T> clazz){
		// Null or empty text returns null without reaching the parser; text made only of
		// whitespace is still parsed.
		if(content==null||"".equals(content))
			return null;
		if(parserFeatures!=null&&parserFeatures.size()>0){
			Feature[] features=new Feature[parserFeatures.size()];
			for(int i=0;i<parserFeatures.size();i++)
				features[i]=parserFeatures.get(i);
			// The shared parser features are applied to every bean parse.
			return JSON.parseObject(content, clazz, features);		
		}else{
			return JSON.parseObject(content, clazz);
		}
	}

    /**
     * 转成Map<String,String>类型
     * @param content
     * @return
     */
	@SuppressWarnings({ "unchecked", "deprecation",  })
	public static Map<String,String> toMap(String content){
		if(content==null||"".equals(content))
			return null;
		if(parserFeatures!=null&&parserFeatures.size()>0){
			Feature[] features=new Feature[parserFeatures.size()];
			for(int i=0;i<parserFeatures.size();i++)
				features[i]=parserFeatures.get(i);
			// Every value, number or boolean as well, is turned into its text.
			return JSON.parseObject(content, new TypeReference<Map<String,String>>(){}, features);		
		}else{
			return JSON.parseObject(content, new TypeReference<Map<String,String>>(){});
		}
	}
	
	/**
	 * 转成Map<String,Object>类型
	 * @param content
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "deprecation",  })
	public static Map<String,Object> toMap4Obj(String content){
		if(content==null||"".equals(content))
			return null;
		if(parserFeatures!=null&&parserFeatures.size()>0){
			Feature[] features=new Feature[parserFeatures.size()];
			for(int i=0;i<parserFeatures.size();i++)
				features[i]=parserFeatures.get(i);
			// Values keep their JSON types here instead of being turned into text as toMap does.
			return JSON.parseObject(content, Map.class, features);		
		}else{
			return JSON.parseObject(content, Map.class);
		}
	}
	
	/**
	 * 将字符串转换为List<T>类型
	 * @param content 内容
	 * @param clazz 类型
	 * @return 列表
	 */
	public static <T> List<T> toList(String content,Class<T> clazz){
		if(content==null||"".equals(content))
			return null;
		// Unlike the other parse methods, this one does not pass the shared parser features.
		return JSON.parseArray(content, clazz);
	}
	
	/**
	 * 添加json输出格式
	 * @param feature
	 */
	public static void addSerializerFeature(SerializerFeature feature){
		// Changes the output of every later serialize call in the process, not just the caller's.
		serializerFeatures.add(feature);
	}
	
	/**
	 * 去除json输出格式
	 * @param feature
	 */
	public static void removeSerializerFeature(SerializerFeature feature){
		serializerFeatures.remove(feature);
	}
	
	/**
	 * 添加json输入格式
	 * @param feature
	 */
	public static void addParserFeatures(Feature feature){
		// Affects toBean, toMap and toMap4Obj for all later callers; toList does not use it.
		parserFeatures.add(feature);
	}
	
	/**
	 * 去除json输入格式
	 * @param feature
	 */
	public static void removeParserFeatures(Feature feature){
		parserFeatures.remove(feature);
	}
}
