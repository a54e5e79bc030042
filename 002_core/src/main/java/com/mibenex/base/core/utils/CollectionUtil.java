/*
 * Static helpers that move data between lists, delimited strings, maps and bean objects, and that
 * sort lists and walk parent/child trees held in flat lists. The string joins all follow one
 * pattern: append each item and then the separator, and finally cut the last separator off by its
 * length; the stringToIList overloads split in the other direction. Bean access goes through
 * BeanUtil.getValue and BeanUtil.setProperty by property name, so entityToMap, MapToEntity,
 * listMapToListEntity, listSort and the tree walks all depend on property names matching. The tree
 * walks keep no state of their own; they append to a result list that the caller supplies and that
 * each recursive call shares. The tree-JSON methods build flat TreeNode lists and pass them to
 * TreeNodeHelper.
 */
package com.mibenex.base.core.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.SortEntity;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.beans.PropertyDescriptor;
import java.sql.Clob;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Has no fields: every method is static and works only on its arguments, though some of them fill
 * a map or list that the caller passes in.
 */
public class CollectionUtil {

    
    /**
     * 获取 map 里面第一个非 null 的 value
     * @param <K>
     * @param <V>
     * @param map
     * @return
     */
    public static <K, V> V getFirstNotNull(Map<K, V> map) {
        V obj = null;
        // Returns null both for an empty map and when every value is null; "first" follows the
        // map's own iteration order.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            obj = entry.getValue();
            if (obj != null) {
                break;
            }
        }
        return obj;
    }
    /**
     * List<String>转换成字符数组
     * @param list
     * @return
     */
    public static String[] list2StringArray(List<String> list) {
        // Copies by index, so null elements are copied as null and the array length always equals
        // the list size.
        int count = list.size();
        String[] arr = new String[count];
        for (int i = 0; i < count; i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }
    /**
     * List<String>转换成字符串(逗号分割)
     * @param list
     * @return
     */
    public static String list2String(List<String> list) {
        // With [a, b] this gives "a,b"; an empty list gives "".
        return list2String(list, ",");
    }
    
    /*
     * 获取List<T>中指定属性的值(去重)并用逗号连接成字符串
     * @param list List<T> 泛型集合
     * @param propertyName String 属性名
     * @return String
     * */
    public static <T> String listT2String(List<T> list,String propertyName) {
    	// Null or empty input returns "" before any reflection runs; otherwise values are read,
    	// de-duplicated in first-seen order and joined with commas.
    	if (isNullOrWhiteSpace(list))
    		return "";
    	List<String> listStr = new ArrayList<String>();
    	listStr = listT2ListString(list, propertyName);
    	return list2String(listStr, ",");
    }
    /*
    * 获取List<T>中指定属性的值(去重)并用指定分隔符连接成字符串
    * @param list List<T> 泛型集合
    * @param propertyName String 属性名
    * @param splitChar String 分隔符
    * @return String
    * */
   public static <T> String listT2String(List<T>  list,String propertyName,String splitChar) {
	   // Same as the comma form but joined with splitChar, e.g. values [x, y] with "|" give "x|y".
	   if (isNullOrWhiteSpace(list))
		   return "";
       List<String> listStr = new ArrayList<String>();
	   listStr=listT2ListString(list, propertyName);
	   return list2String(listStr, splitChar);
   }
  
   /*
    * 获取list<T> property 属性的 list<String> 集合
    * @param list List<T> 泛型集合
    * @param propertyName String 属性名
    * @return List<String>
    * */
   public static <T> List<String> listT2ListString(List<T> list,String propertyName){
	   // Null input gives a new empty list, never null.
	   List<String> listStr = new ArrayList<String>();
	   if (list == null) {
		   return listStr;
	   }
	   Object object=null;
	   for (T t : list) {
		   object=null;
		   try {
			   // A read failure is printed and leaves object null, so that element is skipped and
			   // the loop goes on.
			   object = BeanUtil.getValue(t, propertyName);
		   } catch (IllegalAccessException e) {
			   e.printStackTrace();
		   } catch (NoSuchFieldException e) {
			   e.printStackTrace();
		   }
		   // Values that BeanUtil counts as empty are dropped, and the contains check on
		   // toString() keeps only the first occurrence, so the result is in first-seen order;
		   // e.g. property values 1, 2, 1 give ["1", "2"].
		   if (BeanUtil.isNotEmpty(object)) {
			   if (!listStr.contains(object.toString()))
			   {
				   listStr.add(object.toString());
			   }
		   }
	   }
	  return listStr;
   }
    /**
     * List<String>转换成字符串(逗号分割),每项加单引号
     * @param list
     * @return
     */
   public static String list2StringAndSinglequote(List<String> list) {
       // [a, b] gives 'a','b'.
       return list2String(list, ",","'");
   } 
   /**
    * List<String>转换成字符串(逗号分割),每项加指定字符
    * @param list
    * @param singlechar
    * @return
    */
   public static String list2StringAndSinglechar(List<String> list,String singlechar) {
       // Each item is wrapped in singlechar on both sides: [a, b] with "`" gives `a`,`b`.
       return list2String(list, ",",singlechar);
   }

   /**
    * "A,B,C" 转换为 'A','B','C'
    * @param str
    * @return
    */
   public static String stringsToSinglequoteString(String str) {
	   // Empty input gives ""; input with no comma is quoted whole, so "A" gives 'A'.
	   if (StringUtil.isEmpty(str)) {
		   return "";
	   }
	   if (str.indexOf(',')==-1) {
		   return StringUtil.format("'{0}'", str);
	   }
	   if (!str.equals("")) {
		   StringBuilder sbq = new StringBuilder();
		   // String.split keeps inner empty items and drops trailing ones, so "A,,B" gives
		   // 'A','','B' and "A,B," gives 'A','B'; trimEnd then removes the comma left after the
		   // last quoted item.
		   String[] arr = str.split(",");
		   for (String s : arr) {
			   sbq.append(StringUtil.format("'{0}',", s));
		   } 
		   return StringUtil.trimEnd(sbq.toString(), ",");
	   } else {
		   return "";
	   }
   }

   /**
    * List<String>转换成字符串(逗号分割),每项加双引号
    * @return
    */
   public static String list2StringAndDoublequote(List<String> list) {
	   // [a, b] gives "a","b".
	   return list2String(list, ",", "\"");
   }
   /**
    * 将string 转换成List<String> 移除重复项
    * @param str
    * @param splitter
    * @return
    */
   public static List<String> stringToIList(String str,String splitter) {
	   // The default removes duplicates.
	   return stringToIList(str, splitter, true);
   }
		  /**
		   * 将string 转换成List<String>
		   * @param str
		   * @param splitter 分隔符
		   * @param isRemoveDuplicates 是否移除重复项
		   * @return
		   */
   public static List<String> stringToIList(String str,String splitter,boolean isRemoveDuplicates) {
			    List<String> list = new ArrayList<String>();
			    if (StringUtil.isEmpty(str)) {
			     return list;
			    }	
			    // splitter goes to String.split, so it is read as a regular expression: "|" or "."
			    // need escaping, and trailing empty items are dropped.
			    String[] arr = str.split(splitter);
			    for (String s : arr) {
			    	// With duplicate removal the first occurrence wins: "a;b;a" split on ";" gives
			    	// [a, b]. Without it every item stays. Unlike the comma-only overload, empty
			    	// inner items are kept in both modes.
			    	if (isRemoveDuplicates && !list.contains(s)) {
			    		list.add(s);
			    	} else if(!isRemoveDuplicates) {
			    		list.add(s);
			    	}
			    }	
			    return list;
   }	
   
   
   /**
    * 将string 转换成List<String>
    * @param str
    * @return
    */
   public static List<String> stringToIList(String str) {
	    // The comma-only variant removes duplicates and skips empty items.
	    return stringToIList(str, true);
   }
   /**
    * 将string 转换成List<String> 移除重复项及空项
    * @param str
    * @return
    */
   public static List<String> stringToIList(String str,boolean isRemoveDuplicates) {
	    List<String> list = new ArrayList<String>();
	    if (StringUtil.isEmpty(str)) {
	     return list;
	    }	
	    // Splits on ',' and drops empty items; with isRemoveDuplicates only the first occurrence of
	    // each item is kept: "a,,b,a" gives [a, b].
	    String[] arr = str.split(",");
	    for (String s : arr) {
	      if (StringUtil.isNotEmpty(s) && (!isRemoveDuplicates || !list.contains(s))) {
	     	list.add(s);
	      }
	    }	
	    return list;
   }	
   /**
    * 列表转换成字符串(逗号分割)
    * @param list List<String> 
    * @param splitter String 分隔符 如,:;|
    * @return
    */
   public static String list2String(List<String> list,String splitter) {
       // Cutting the trailing separator by its length lets multi-character separators work: [a, b]
       // with ", " gives "a, b". A null item is appended as "null", and a null list throws on
       // size().
       StringBuilder sb = new StringBuilder();
       int count = list.size();
       for (int i = 0; i < count; i++) {
           sb.append(list.get(i)).append(splitter);
       }
       if (count > 0) {
           sb.setLength(sb.length() - splitter.length());
       }
       return sb.toString();
   }
   
   /**
    * 列表转换成字符串(逗号分割)
    * @param list List<String> 
    * @param splitter String 分隔符 如,:;|
    * @param quote String 每项前后的引号
    * @return
    */
   public static String list2String(List<String> list,String splitter,String quote) {
       // Works the same way, with the quote on both sides of each item: [a, b] with "," and "'"
       // gives 'a','b'.
       StringBuilder sb = new StringBuilder();
       int count = list.size();
       for (int i = 0; i < count; i++) {
    	   sb.append(quote).append(list.get(i)).append(quote).append(splitter);
       }
       if (count > 0) {
           sb.setLength(sb.length() - splitter.length());
       }
       return sb.toString();
   }
   /**
    * list<String> 转换成字符串 指定分隔符，指定开始引号,结束引号
    * @param list List<String> 
    * @param splitter String 分隔符，如 ","	
    * @param startQuote String 开始引号
    * @param endQuote String 结束引号
    * @return
    */
   public static String list2String(List<String> list,String splitter,String startQuote,String endQuote) {
	   
	   // Passes a null map, so nothing is inserted before endQuote.
	   return list2String(list, splitter, startQuote, endQuote, null);
   }
   /**
	* list<String> 转换成字符串 指定分隔符，指定开始引号,结束引号
	* @param list List<String> 
	* @param splitter String 分隔符，如 "," 
	* @param startQuote String 开始引号
	* @param endQuote String 结束引号
	* @param endQuotePreMap Map<String, String> 结束引号前追加的内容
	* @return
	*/
   public static String list2String(List<String> list,String splitter,String startQuote,String endQuote,Map<String, String> endQuotePreMap) {
	   StringBuilder sb = new StringBuilder();
	   int count = list.size();
	   for (int i = 0; i < count; i++) {
		   String key = list.get(i);
		   sb.append(startQuote).append(key);
		   // When the item is a key of endQuotePreMap, its value goes between the item and
		   // endQuote: key "a" mapped to " DESC", with quotes "[" and "]", gives [a DESC].
		   // Matching uses the map's own containsKey.
		   if (endQuotePreMap != null && endQuotePreMap.size() > 0) {
				if (endQuotePreMap.containsKey(key)) {
					sb.append(endQuotePreMap.get(key).toString()); 
				}
			}
		   sb.append(endQuote).append(splitter);
	   }
	   if (count > 0) {
		   sb.setLength(sb.length() - splitter.length());
	   }
	   return sb.toString();
   }
   
   
   
   
   /**
    * Builds a new mutable list on each call.
    */
   private static List<String> getEmptyList() {
       return new ArrayList<String>();
   }
   
   private static Map<Object, String> getEmptyMap() {
       return new HashMap<Object, String>();
   }
   
   /*
    * 判断集合List 是否null 或 长度为0
    * @param list Collection<?>
    * @return boolean
    * */
   public static boolean isNullOrWhiteSpace(Collection<?> list) {
	    // Despite the name, this tests whether a collection is empty, not whether it holds
	    // whitespace; BeanUtil.isEmpty does the test.
	    return BeanUtil.isEmpty(list);
   }
   
   /*
    * 判断集合List 是否不为 null 且 长度大于0
    * @param list Collection<?>
    * @return boolean
    * */
   public static boolean isNotNullOrWhiteSpace(Collection<?> list) {
	   return BeanUtil.isNotEmpty(list);
   }
   
   /**
    * Map Key 转列表。
    * @param dic
    * @return
    */
   public static List<String> mapKeyToList(Map<String, ?> dic) {
       // Keys come in the map's iteration order, so a LinkedHashMap keeps insertion order and a
       // HashMap gives no set order.
       List<String> list = new ArrayList<>();
       for (String key : dic.keySet()) {
           list.add(key);
       }
       return list;
   }
 
    
    /**
     * Map Value 转列表。
     * @param dic
     * @return
     */
    public static List<String> mapValueStrToList(Map<String, String> dic) {
        // Each value is looked up by its key; null values are added as null entries.
        List<String> list = new ArrayList<String>();
        for (String key : dic.keySet()) {
            list.add(dic.get(key));
        }
        return list;
    }
    
    /**
     * Map<String, Object> Value 转列表  List<Object>
     * @param dic Map<String, Object>
     * @return List<Object>
     */
    public static List<Object> mapValueObjectToList(Map<String, Object> dic) {
        List<Object> list = new ArrayList<Object>();
        for (String key : dic.keySet()) {
            list.add(dic.get(key));
        }
        return list;
    }
    
    /**
     * 字符串参数转换为map(obj)
     * @param paramters
     * @return Map<String,Object>
     */
    public static Map<String, Object> stringParamtersToDicObject(String paramters,String splitChar) {
        // splitChar is a regex for String.split. Each item is split on ':' with limit -1, so "a:"
        // gives the value "" rather than a missing element. An item with no ':' has no second
        // element and throws ArrayIndexOutOfBoundsException. Only the text between the first and
        // second colon is kept: "t:1:2" gives t -> 1. A later duplicate key overwrites an earlier
        // one.
        Map<String, Object> dic = new HashMap<String, Object>();
        if (!StringUtil.isEmpty(paramters)) {
            String[] arr = paramters.split(splitChar);
            for (String item : arr) {
                String[] itemArr= item.split("[:]", -1);
                dic.put(itemArr[0].trim(), itemArr[1].trim());
            }
        }
        return dic;
    }
    /**
     * 字符串参数转换为map
     * @param paramters
     * @return Map<String,String>
     */
    public static Map<String, String> stringParamtersToMap(String paramters,String splitChar) {
        Map<String, String> dic = new HashMap<String, String>();
        if (StringUtil.isNotEmpty(paramters)) {
            String[] arr = paramters.split(splitChar);
            for (String item : arr) {
                // split(":") without a limit drops trailing empty strings, so "a:" gives a
                // one-element array and throws ArrayIndexOutOfBoundsException. "a: b" gives a -> b
                // after trimming.
                String[] itemArr= item.split(":");
                dic.put(itemArr[0].trim(), itemArr[1].trim());
            }
        }
        return dic;
    }
    
    /*
     * 映射字符串(A=a&B=b...) 用于URL 形式
     * */
    public static String mapToStringUrlParams(Map<String, String> map) {	
        // {A=1, B=2} gives A=1&B=2 in the map's iteration order; the pairs are joined as they are.
        return mapToStringParams(map, "=", "&");	
    }
    
    /*
     * 映射字符串 A:a,B:bb...
     * @param map Map<String,String>
     * @return String
     * */
    public static String mapToStringParams(Map<String, String> map) {	
        // Null separators fall back to ':' and ','.
        return mapToStringParams(map,null,null);	
    }
    
    /*
     * 映射字符串 A:a,B:bb...
     * @param map Map<String,String>
     * @param splitChar String A:a中间分隔符 如 ":"
     * @param connectionChar String AB分隔符 如 ","
     * @return String
     * */
    public static String mapToStringParams(Map<String, String> map,String splitChar,String connectionChar) {	
    	// A null or empty map returns "" right away.
    	if(map==null || map.keySet().size()==0){return "";}
    	String theSplitChar=":";//默认为:
    	String theConnectionChar=",";//默认为,
    	StringBuilder paramters=new StringBuilder();
        // An empty override counts the same as null, so "" cannot serve as a separator.
        if (StringUtil.isNotEmpty(splitChar)) {
        	theSplitChar=splitChar;
		}
        if (StringUtil.isNotEmpty(connectionChar)) {
        	theConnectionChar=connectionChar;
		}
        // Counter i against size n puts the connector only between pairs: {A=a, B=b} gives A:a,B:b
        // with no trailing comma.
        int i=0;
        int n=map.keySet().size();
    	if (map != null && map.keySet().size() > 0) {
			for (String key : map.keySet()) {
				i++;
				String v=map.get(key).toString();
				paramters.append(key).append(theSplitChar).append(v);
				if (i!=n) {
					paramters.append(theConnectionChar);
				}
			}	
		}	
        
        return paramters.toString();	
    } 
    
    
    
    
    /*将键值对映射成下拉框HTML字符串
     * @param dic
     * @return HTML 字符串
     */
    public static <Tkey,Tvalue> String mapToSelectHtml(Map<Tkey, Tvalue> dic,String selectName,String selectedValue) {
        StringBuilder html = new StringBuilder();
        // The {0} placeholder appears twice, so selectName fills both the id and the name
        // attributes.
        html.append(StringUtil.format("<select  id=\"{0}\" name=\"{0}\">", selectName));
        for (Tkey key : dic.keySet()) {
            // Selection compares key.toString() exactly with selectedValue. A null selectedValue
            // leaves every option unselected, and several keys with the same string form would all
            // be marked selected.
            if (selectedValue != null && key.toString().equals(selectedValue)) {
                html.append(StringUtil.format("<option value=\"{0}\" selected=\"selected\">{1}</option>", key, dic.get(key)));
            } else {
                html.append(StringUtil.format("<option value=\"{0}\" >{1}</option>",key,dic.get(key)));
            }
        }
        html.append(String.format("</select>"));
        return html.toString();
    }
    
    
	
    /*将对象集合映射成下拉框HTML字符串
     * @param list
     * @param valuePropertyName 值属性名称
     * @param textPropertyName 文本属性名称
     * @param selectName 下拉框属性ID,NAME
     * @param selectedValue 选中项
     * @return HTML 字符串
     * @throws NoSuchFieldException 
     * @throws IllegalAccessException 
     */
    public static  <T extends Class> String listObjectToSelectHtml(List<T> list,String valuePropertyName,String textPropertyName,String selectName,String selectedValue) throws IllegalAccessException, NoSuchFieldException {
        StringBuilder html = new StringBuilder();
        html.append(StringUtil.format("<select  id=\"{0}\" name=\"{0}\">", selectName));
        for (T entity : list) {
        	
        	// Reflection errors from BeanUtil.getValue reach the caller; a null value or text is
        	// shown as an empty string.
        	Object valueObject=BeanUtil.getValue(entity, valuePropertyName);
        	String value=valueObject==null?"":valueObject.toString();
        	
        	Object textObject=BeanUtil.getValue(entity, textPropertyName);
        	String text=textObject==null?"":textObject.toString();
            // The rendered value string is compared exactly, with case counting.
            if (selectedValue != null && selectedValue.equals(value)) {
                html.append(StringUtil.format("<option value=\"{0}\" selected=\"selected\">{1}</option>", value, text));
            } else {
                html.append(StringUtil.format("<option value=\"{0}\" >{1}</option>",value,text));
            }
        }
        html.append(String.format("</select>"));
        return html.toString();
    }
    
    /*
     * 将List<Map<String,String>> 转换成 IList<String> 通过 keyName(不区分大小写) 来选择值
     * */
    public static List<String> listMap2IList(List<Map<String,String>> listMap,String keyName) {
    	// Returns null, not an empty list, for null or empty input and when the first element is
    	// null.
    	if (isNullOrWhiteSpace(listMap)) {
    		return null;
    	}
    	if (listMap.get(0)==null) {
			return null;
		}
    	List<String> list = new ArrayList<>();
    	Map<String, Object> map;
    	for (Map<String,String> m:listMap) {
    		// Each row is copied into a case-insensitive map, so keyName "ID" finds a key "id";
    		// rows without the key add nothing.
    		map=convertToIgnoreCaseKeyMap(m);
    		if (map.containsKey(keyName)) {
    			list.add(map.get(keyName).toString());
    		} 	
		}
		return list;	
    }
    
    /*  去掉列表中重复的字符串及空字符串
     *IList<String> 去重
     *@param list List<String>
     *@return List<String>
     * */
    public static List<String> removeDuplicates(List<String> list){
    	// Null input returns null. Otherwise the result is a new list in first-seen order without
    	// the items that StringUtil.isNotEmpty rejects: [a, "", b, a] gives [a, b].
    	if (list==null) { return list; }
    	List<String> listResult = new ArrayList<>();
    	for (String str : list) {
    		if (StringUtil.isNotEmpty(str) && !listResult.contains(str)) {
				listResult.add(str);
			}
		}
    	return listResult;
    }
    
    /* 
     *  将List<Map<String,Object>> 转换成 IList<String> 不能通过keyName 来选择值,取第一个Map的第一个key
     *  * @param listMap List<Map<String,Object>> 集合字典
  	 *  return List<String>
     * */
    public static List<String> listMap2IListString(List<Map<String,Object>> listMap) {
    	if (isNullOrWhiteSpace(listMap)) {
    		return null;
    	}
    	if (listMap.get(0)==null) {
			return null;
		}
    	List<String> list = new ArrayList<>();
    	// The key is the first key of the first row in its iteration order, and every row is read
    	// with it: rows {n=1} and {n=2} give [1, 2]. A row that lacks that key, or holds null
    	// under it, throws on toString().
    	String key = listMap.get(0).keySet().iterator().next();
    	
    	for (Map<String,Object> m:listMap) {
    		list.add(m.get(key).toString());
		}
    	return list;	
    }
    /**
     * 实体类转换为映射
     * @param entityInst 对象实例
     * @param targetClass 对象反射class
     * @param exceptProperty 除外属性列表 不需要转换的
     * @return Map<String, Object>
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException 
     */
    public static <T> Map entityToMap(T entityInst,Class targetClass,List<String> exceptProperty)
            throws InstantiationException, IllegalAccessException, NoSuchFieldException {
    	// No map is supplied to append to, so a new HashMap is returned.
    	return entityToMap(entityInst, targetClass,exceptProperty,null);
    } 
    
    /**
     * 实体类转换为映射
     * @param entityInst 对象实例
     * @param targetClass  对象反射class
     * @param exceptProperty 除外属性列表 不需要转换的
     * @param appendToMap 附属的map 有了这个参数 会将值追加到 appendToMap 
     * @return Map<String, Object>
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException 
     */
    public static <T> Map entityToMap(T entityInst,Class targetClass,List<String> exceptProperty,Map<String, Object> appendToMap)
            throws InstantiationException, IllegalAccessException, NoSuchFieldException {
    	StringBuilder sbKeys=new StringBuilder();
    	// Only the properties that PropertyUtils reports for targetClass are visited, whatever the
    	// runtime class of entityInst is.
    	PropertyDescriptor[] properties= BeanUtil.getPropertyUtils().getPropertyDescriptors(targetClass);
    	String entityName=targetClass.getSimpleName();
    	// When appendToMap is given it is filled in place and returned, and entries with the same
    	// property names are overwritten.
    	Map<String, Object> map = appendToMap == null ? new HashMap<String, Object>() : appendToMap; 
    	List<PropertyDescriptor> listProperty= Arrays.asList(properties);
    	for (PropertyDescriptor p : listProperty) {
    		String key = p.getName();
    		// Skips the "class" property that every bean exposes through getClass().
    		if (key.toLowerCase().equals("class")) {
    			continue;
			}
    		if (exceptProperty != null) {
				boolean isExist = false;
				// Exclusions match without regard to case: "UserName" excludes userName.
				for (String excetpStr : exceptProperty) {
					if (excetpStr.toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
						isExist = true;
						break;
					}
				}
				if (isExist) {
					continue;
				}
			}
    		String value;
    		Object ob = BeanUtil.getValue(entityInst, key);
    		if (ob == null) {
    			value = "";
    		} else if (ob.getClass().getName().toLowerCase().equals(Date.class.getName().toLowerCase())) {
    			value=DateUtil.getDateTimeString((Date)ob);
    		} else{
    			value=ob.toString();
    		}
    		map.put(key, value);
			
		}
    	
        return map;
    } 
    
    
    /**
     * 转换为键不区分大小写的Map
     * @param map
     * @return Map<String, Object>
     * */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> convertToIgnoreCaseKeyMap(Map map){   
    	// CaseInsensitiveMap lowercases keys on put and get, so keys that differ only in case
    	// collapse into one entry, and the one met last in iteration wins.
    	Map< String, Object> map1 = new CaseInsensitiveMap();//不区分大小写
         for (Object key : map.keySet()) {
             map1.put(key.toString(), map.get(key.toString()));
         }
         return (Map)map1;
    } 
    /**
     * 转换键值全部小写 
     * @param map
     * @return Map<String, Object>
     * */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> convertKeyToLowerCaseMap(Map map){   
    	 // Keys that clash after lowercasing keep the value of the one met last in iteration
    	 // order.
    	 Map< String, Object> resultMap = new HashMap<String, Object>();
         for (Object key : map.keySet()) {
        	 resultMap.put(key.toString().toLowerCase(), map.get(key.toString()));
         }
         return (Map)resultMap;
    } 
    

	
    /*
    * 将Map转换成实体(Map的key不区分大小写,忽略下划线)
    * */ 
    public static <T> T MapToEntity(Map<String, Object> map,Class<T> entityClass)
            throws InstantiationException, IllegalAccessException {
    	
    	Map<String, String> properties=new HashMap<String,String>();
    	// A null or empty map returns null instead of a blank instance.
    	if (map==null || map.size()==0) {
			return null;
		}
        //每次获取记录的属性名的值			
    	PropertyDescriptor[] propertys=BeanUtil.getPropertyUtils().getPropertyDescriptors(entityClass);	
		for (PropertyDescriptor property : propertys) {
			// Each type name is cut after its last dot: java.util.Date becomes Date, while a
			// primitive such as int has no dot and stays int.
			String typeFullName= property.getPropertyType().getName();
			String typeName=typeFullName.indexOf(".")>-1?typeFullName.substring(typeFullName.lastIndexOf(".")+1):typeFullName;
			properties.put(property.getName(), typeName);
		} 	
		Map<String, String> mapKeys=new HashMap<String,String>();
		String key="";
				
		for (String item : map.keySet()) {
			key=item.toLowerCase();
			// Map keys are lowercased with underscores removed and linked back to the original
			// key, so USER_NAME becomes username. If two keys give the same form, the one met
			// later wins.
			mapKeys.put(key.toLowerCase().replace("_", ""), item);
		}	
		//获取实体对象以及其属性
        T entityeInst=entityClass.newInstance();	
		String commonKey="";
		Object value=null;
		for (String fileName : properties.keySet()) {	
			// Property names are only lowercased, so property userName matches map key USER_NAME,
			// userName or username.
			commonKey=fileName.toLowerCase();
			if (mapKeys.containsKey(commonKey)) {
				String theMapKey= mapKeys.get(commonKey);
				value=map.get(theMapKey);
				// Values that StringUtil.isEmpty treats as empty are skipped, and the field keeps
				// its default.
				if (StringUtil.isEmpty(value)) {
					continue;
				}
				// For Date properties, Timestamp and String values are parsed from their string
				// form by DateUtil.convertToDateTime.
				if (properties.get(fileName).equals("Date") && (value instanceof Timestamp || value instanceof String)) {
					Date vlaueDate= DateUtil.convertToDateTime(value.toString());
					BeanUtil.setProperty(entityeInst, fileName, vlaueDate);
					continue;
				}
				if (properties.get(fileName).equals("Date") && value instanceof LocalDateTime) {
					Date vlaueDate= DateUtil.localDateTimeToDate((LocalDateTime)value);
					long longDate = vlaueDate.getTime();
					BeanUtil.setProperty(entityeInst, fileName, longDate);
					continue;
				}
				// Any other value is passed to BeanUtil.setProperty as it is.
				BeanUtil.setProperty(entityeInst, fileName, value);
		    } 		
		} 	
        return entityeInst;
    }
    
    /**
     * 将List《Map<String,Object>》转换成实体列表集合；
     * Map的key(不区分大小写),值不能为null
     * @param listMap
     * @param <T> Class<T> entityClass
     * @return List<T>  集合实体列表
     */
    public static <T> List<T> listMapToListEntity(List<Map<String, Object>> listMap,Class<T> entityClass) {
    	// Holds the last String value seen, for the error log in the catch block.
    	String currentValue="";
    	List<T> list=new ArrayList<T>();
    	// Null or empty input gives an empty list.
    	if (BeanUtil.isEmpty(listMap)) {
			return list;
		}
        //每次获取记录的属性名的值
    	Map<String, String> properties=new HashMap<String,String>();
        Object value=null;
    	PropertyDescriptor[] propertys=BeanUtil.getPropertyUtils().getPropertyDescriptors(entityClass);	
		for (PropertyDescriptor property : propertys) {
			String typeFullName= property.getPropertyType().getName();
			String typeName=typeFullName.indexOf(".")>-1?typeFullName.substring(typeFullName.lastIndexOf(".")+1):typeFullName;
			properties.put(property.getName(), typeName);
		} 	
		Map<String, String> mapKeys=new HashMap<String,String>();
		String key="";
		//获得最长列值的作为键值
		Map<String, Object> columnsMap=new HashMap<String, Object>();
		int currentSize=0;
		// The key mapping is built once, from the row with the most keys; a tie keeps the first
		// such row. A key that appears only in smaller rows is never mapped: with rows {a, b} and
		// {a, c, d}, column b is never read.
		for (Map<String, Object> map : listMap) {
			if (map.keySet().size() >currentSize) {
				currentSize=map.keySet().size();
				columnsMap=map;
			}
		}
		for (String item : columnsMap.keySet()) {
			key=item.toLowerCase();
			mapKeys.put(key.toLowerCase().replace("_", ""), item);
		}	
        for (Map<String, Object> map : listMap) {  
        	// Each row is converted inside its own try block. A failing row is logged and left out
        	// while later rows still convert, so the result can be shorter than the input.
        	try {
        		//获取实体对象以及其属性
        		T entityeInst=entityClass.newInstance();	
        		String commonKey="";
        		for (String fileName : properties.keySet()) {	
        			commonKey=fileName.toLowerCase();
        			if (mapKeys.containsKey(commonKey)) {
        				String theMapKey= mapKeys.get(commonKey);
        				value=map.get(theMapKey);
        				if (StringUtil.isEmpty(value)) {
        					continue;
        				}
        				if (value instanceof String) {
        					currentValue=value.toString();
        				} else if(value instanceof Clob){
        					// Clob values are read into their text by StringUtil.getClobValue
        					// before the checks below.
        					value=StringUtil.getClobValue(value);
        				}
        				// For boolean and Boolean properties, "0" and "1" become false and true,
        				// so a String "1" or an Integer 1 sets true. Because the type name is the
        				// part after the last dot, the primitive matches "boolean" and the wrapper
        				// matches "Boolean".
        				if ((value.toString().equals("0") || value.toString().equals("1")) && ((properties.get(fileName).equals(boolean.class.getName())) || (properties.get(fileName).equals(Boolean.class.getSimpleName())))) {
        					value=value.toString().equals("0")?false:true;
        				}
        				// For Date properties, Timestamp and String values are parsed by
        				// DateUtil.convertToDateTime, and the result of getTime() is what reaches
        				// setProperty.
        				if (properties.get(fileName).equals("Date") && (value instanceof Timestamp || value instanceof String)) {
        					Date vlaueDate= DateUtil.convertToDateTime(value.toString());
        					BeanUtil.setProperty(entityeInst, fileName, vlaueDate.getTime());
        					continue;
        				}
        				if (properties.get(fileName).equals("Date") && value instanceof LocalDateTime) {
        					Date vlaueDate= DateUtil.localDateTimeToDate((LocalDateTime)value);
        					long longDate = vlaueDate.getTime();
        					BeanUtil.setProperty(entityeInst, fileName, longDate);
        					continue;
        				}
        				// Other values, including the converted booleans, go to setProperty as
        				// they are.
        				BeanUtil.setProperty(entityeInst, fileName, value);
    				} 		
    			}             
        		list.add(entityeInst);
			} catch (Exception e) {
				BaseLog.writeLog(currentValue+"此值转实体时出错："+e.toString(), CollectionUtil.class);
				e.printStackTrace();
			}
        } 	
        return list;
    }

	/**
	 * 实体列表排序
	 * @param list List
	 * @param orderFieldName String 排序字段
	 * @return List
	 */
	public static List listSort(List list,String orderFieldName){
		// Sorts ascending with no alias map.
		return listSort(list, orderFieldName,false,null);
	}
    /**
     * 实体列表排序
     * @param list 要排序的列表
     * @param orderFieldName 排此实体的字段 相当于orderBy orderFieldName
     * @param isDes 是否反转(desc)
     * @param orderMap 排序字典 这里要注意 属性可能为中文名称 <String(属性值),String(属性别名或排序值)>
     * @return
     */
   public static <T> List<T> listSort(List<T> list,String orderFieldName,Boolean isDes,Map<String, String> orderMap)
   {
	   try {
		   List<SortEntity> listSort = new ArrayList<SortEntity>();
		   for (Object t : list) {
			   String orderKey ="";
			   // Each element is wrapped in a SortEntity keyed by the string form of its
			   // orderFieldName value, and a null value gives the key "". SortEntity decides how
			   // the keys compare.
			   Object value=BeanUtil.getValue(t, orderFieldName);
			   if (value!=null) {
				   orderKey=value.toString();
			   }
			   if (orderMap != null) {
				   // When orderMap holds the raw value, its mapped value becomes the sort key. For
				   // example, mapping High to 1 and Low to 2 makes SortEntity compare "1" and "2"
				   // instead of the raw text.
				   if (orderMap.size() > 0 && orderMap.containsKey(orderKey)) {
					   orderKey=orderMap.get(orderKey);
			   	   }
			   }
			   SortEntity entity = new SortEntity(orderKey, t);
			   listSort.add(entity); 
		   }
	       // isDes is a Boolean and is unboxed here, so null throws. That exception, like any
	       // reflection failure, is caught below.
	       if (isDes) {
	    	   Collections.sort(listSort, Collections.reverseOrder());
	       } else {
	    	   Collections.sort(listSort);
	       }
	       // A new list is returned, and the order of the input list is left as it was.
	       List<T> resultList = new ArrayList<T>();
	       for (SortEntity sortEntity : listSort) {
		   	  resultList.add((T) sortEntity.getSourceObject());
	       }
	       return  resultList;
	       
   } catch (Exception e) {
	   // On any failure the input list itself comes back, in its original order.
	   return list;
   }
	      
	      
	      
   }
	
	/**
	 * Map按VALUE排序实现方法
	 * @param mapSorce
	 * @param isDescSort 是否是降序 从大到小
	 * @return
	 */
	public static List<Map.Entry<String, Object>> MapSortByValue(Map<String, ?> mapSorce,boolean isDescSort) {
		// Sorting works on a copy of the entry set, so the map's own order does not change.
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>((Collection) mapSorce.entrySet());
		if (isDescSort) {
			Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {  
                //降序排序  
                @Override  
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                	// Integer values are compared by subtraction. Any other values are compared by
                	// their string form, so Long 10 and Long 9 compare as "10" and "9", and 10
                	// comes first in ascending order.
                	if (o2.getValue() instanceof Integer) {
                		return (Integer)o2.getValue()-(Integer)o1.getValue();
					}
                	return o2.getValue().toString().compareTo(o1.getValue().toString());
                }  
            });  
		} else {
			Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {  
                //升序排序  
                @Override  
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                	if (o1.getValue() instanceof Integer) {
                		return (Integer)o1.getValue()-(Integer)o2.getValue();
					}
                    return o1.getValue().toString().compareTo(o2.getValue().toString());
                }  
            });
		}
		return list;
	}

	/**
	 * Map按Key排序实现方法(值为Integer时按值排序)
	 * @param mapSorce Map 
	 * @param isDescSort 是否是降序 从大到小
	 * @return
	 */
	public static List<Map.Entry<String, Object>> MapSortByKey(Map<String, Object> mapSorce, boolean isDescSort) {
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>((Collection) mapSorce.entrySet());
		if (isDescSort) {
			Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {  
                //降序排序  
                @Override  
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                	// When the checked value is an Integer, entries are ordered by value;
                	// otherwise they are ordered by key string.
                	if (o2.getValue() instanceof Integer) {
                		return (Integer)o2.getValue()-(Integer)o1.getValue();
					}
                	return o2.getKey().compareTo(o1.getKey());
                }  
            });  
		} else {
			Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {  
                //升序排序  
                @Override  
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                	if (o1.getValue() instanceof Integer) {
                		return (Integer)o1.getValue()-(Integer)o2.getValue();
					}
                    return o1.getKey().toString().compareTo(o2.getKey().toString());
                }  
            });
		} 
		return list;
	}
	
	/**
	 * List<Map.Entry<String, Object>>转成LinkedHashMap<String, Integer> key=entry的key,value序号(从1开始)
	 * @param listEntry
	 * @return
	 */
	public static LinkedHashMap<String, Integer> listMapEntryToLinkedHashMap(List<Map.Entry<String, Object>> listEntry) {
		// Positions start at 1 in list order: entries [x, y] give {x=1, y=2}. A repeated key keeps
		// its first place in the map but takes the later index.
		LinkedHashMap<String, Integer> mapResult = new LinkedHashMap<>();
		int index=1;
		for (Map.Entry<String, Object> entry : listEntry) {	
			mapResult.put(entry.getKey(), index);
			index++;	
		}
		return mapResult;
	}
    
	/*
	 * 获取子元素集合
	 * @param listAll
	 * @param searchIdValue 所指定的ID
	 * @param isContainerMySelf 是否包含指定ID这一项
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * */
	public static <T> void getChildList(List<? extends T> listAll,String searchIdValue,boolean isContainerMySelf,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			// With isContainerMySelf, every item whose id equals searchIdValue is added first,
			// before its descendants.
			if (isContainerMySelf) {
				for (T item : listAll) {
					Object myIdValue=BeanUtil.getValue(item, idFileName);
					if (myIdValue!=null && StringUtil.isNotEmpty(myIdValue.toString()) && myIdValue.toString().equals(searchIdValue)) {
						listResult.add(item);
					}
				}
			} 
			// The walk down to descendants runs whether or not the starting item was found.
			getChildList(listAll, searchIdValue,idFileName, parentFieldName, listResult);
		} catch (Exception e) {
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}
	/*
	 * 获取子元素集合
	 * @param listAll
	 * @param searchIdValue 所属父ID
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * */
	public static <T> void getChildList(List<? extends T> listAll,String searchIdValue,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			// Depth-first: each direct child is added and then its own descendants right after it,
			// with siblings in listAll order. For example, A with children B and C, where B has
			// child D, gives B, D, C.
			for (T item : listAll) {
				Object parentValue=BeanUtil.getValue(item, parentFieldName);
				if (parentValue!=null && StringUtil.isNotEmpty(parentValue.toString()) && parentValue.toString().equals(searchIdValue)) {
					listResult.add(item);
					Object idValue=BeanUtil.getValue(item, idFileName);
					//回溯查询到自己退出
					if (idValue!=null && StringUtil.isNotEmpty(idValue.toString()) && !idValue.toString().equalsIgnoreCase(searchIdValue)) {
						getChildList(listAll, idValue.toString(), idFileName, parentFieldName, listResult);
					}
				}
			}
		} catch (Exception e) {
			// Each recursion level has its own catch block, so an exception ends only that level.
			// Items already added stay in listResult, and outer levels carry on.
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}
	
	/*
	 * 获取父集合
	 * @param listAll
	 * @param startIdValue 起始ID
	 * @param isContainerMySelf 是否包含起始ID这一项
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * */
	public static <T> void getParentList(List<? extends T> listAll,String startIdValue,boolean isContainerMySelf,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			Object theItemObject=null;
			// The start is the first item whose id equals startIdValue exactly, and it is added
			// only when isContainerMySelf is set.
			for (T item : listAll) {
				Object myIdValue=BeanUtil.getValue(item, idFileName);
				if (myIdValue!=null && StringUtil.isNotEmpty(myIdValue.toString()) && myIdValue.toString().equals(startIdValue)) {
					theItemObject=item;
					if (isContainerMySelf) {
						listResult.add(item);
					}			
					break;
				}
			}
			// The climb goes on from the start item's parent id through the five-argument
			// overload, which adds every ancestor.
			Object parentValue=BeanUtil.getValue(theItemObject, parentFieldName);
			//根节点的父节点等于自己时停止
			if (parentValue!=null && StringUtil.isNotEmpty(parentValue.toString()) && !parentValue.toString().equalsIgnoreCase(startIdValue)) {
				getParentList(listAll, parentValue.toString(),idFileName, parentFieldName, listResult);
			}
		} catch (Exception e) {
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}
	
	/*
	 * 获取父集合
	 * @param listAll
	 * @param startIdValue 起始ID
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * */
	public static <T> void getParentList(List<? extends T> listAll,String startIdValue,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			for (T item : listAll) {
				Object idValue=BeanUtil.getValue(item, idFileName);
				// Ids match here without regard to case, and the break means only the first match
				// is used. Each ancestor is added before its own parent, so the list runs from
				// nearest to root: starting at C with parent B, whose parent is A, the
				// six-argument form without isContainerMySelf gives B, A.
				if (idValue!=null && StringUtil.isNotEmpty(idValue.toString()) && idValue.toString().equalsIgnoreCase(startIdValue)) {
					listResult.add(item);
					Object parentValue=BeanUtil.getValue(item, parentFieldName);
					//根节点的父节点等于自己时停止
					if (parentValue!=null && StringUtil.isNotEmpty(parentValue.toString()) && !parentValue.toString().equalsIgnoreCase(startIdValue)) {
						getParentList(listAll, parentValue.toString(), idFileName, parentFieldName, listResult);
					}
					break;
				}
			}
		} catch (Exception e) {
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}
	/*
	 * 获取父集合 值查询形式
	 * @param listAll
	 * @param startIdValue 起始ID
	 * @param searchFieldName 查找的属性名称
	 * @param searchFieldValue 查找的值
	 * @param isLikeSearch 是否模糊查询
	 * @param searchValueIsDotSplit 值是否为逗号分隔
	 * @param stopIffound 当查到数据后 是否中断
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * */
	public static <T> void getParentListSearch(List<? extends T> listAll,String startIdValue,String searchFieldName,String searchFieldValue,boolean isLikeSearch,boolean searchValueIsDotSplit,boolean stopIffound,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			for (T item : listAll) {
				// Climbs like getParentList, but adds an item only when its searchFieldName value
				// matches searchFieldValue.
				Object idValue=BeanUtil.getValue(item, idFileName);
				Object searchValue=BeanUtil.getValue(item, searchFieldName);
				if (idValue!=null && StringUtil.isNotEmpty(idValue.toString()) && idValue.toString().equalsIgnoreCase(startIdValue)) {
					if (searchValue!=null && StringUtil.isNotEmpty(startIdValue.toString())) {
						// With searchValueIsDotSplit, both sides are split on commas with empty
						// and duplicate items dropped, and the item matches if they share any
						// element: "a,b" against "b,c" matches on b. This mode takes priority over
						// isLikeSearch.
						if (searchValueIsDotSplit) {
							List<String> currentList=CollectionUtil.stringToIList(searchValue.toString());
							List<String> searchList=CollectionUtil.stringToIList(searchFieldValue);
							for (String str : currentList) {
								if (searchList.contains(str)) {
									listResult.add(item);
									break;
								}
							}			
						} else if (isLikeSearch && searchValue.toString().contains(searchFieldValue)){
						    listResult.add(item);
						} else if(searchValue.toString().equalsIgnoreCase(searchFieldValue)){
							listResult.add(item);
						}
				    }
					boolean isStop=false;
					//加入集合就停止查询上级
					if (stopIffound && listResult.size()>0) {
						isStop=true;
					}
					if (!isStop) {
						Object parentValue=BeanUtil.getValue(item, parentFieldName);
						//根节点的父节点等于自己时停止
						if (parentValue!=null && StringUtil.isNotEmpty(parentValue.toString()) && !parentValue.toString().equalsIgnoreCase(startIdValue)) 
						{
							getParentListSearch(listAll, parentValue.toString(), searchFieldName, searchFieldValue,isLikeSearch, searchValueIsDotSplit, stopIffound, idFileName, parentFieldName, listResult);
						}
					}		
					// Only the first item with the matching id is handled at each level.
					break;
				}
			}
		} catch (Exception e) {
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}
	
	
	/*
	 * 获取子集合 值查询形式
	 * @param listAll
	 * @param startIdValue 所属父ID
	 * @param searchFieldName 查找的属性名称
	 * @param searchFieldValue 查找的值
	 * @param isLikeSearch 是否模糊查询
	 * @param searchValueIsDotSplit 值是否为逗号分隔
	 * @param stopIffound 当查到数据后 是否中断
	 * @param idFileName 唯一标识 
	 * @param parentFieldName 所属父标识字段名称
	 * @param listResult 查询结果集合
	 * 几个特殊
	 * 1.isLikeSearch false,searchValueIsDotSplit false情况 searchValue==searchFieldValue 验证值相等
	 * 2.isLikeSearch false,searchValueIsDotSplit true情况 searchValue.split(",").searchFieldValue.contains(searchValue.split(",")[index])
	 * 3.isLikeSearch true,searchValueIsDotSplit false情况 searchValue.toString().contains(searchFieldValue)
	 * 4.isLikeSearch true,searchValueIsDotSplit true情况 searchValue.split(",").searchFieldValue.contains(searchValue.split(",")[index])
	 * */
	public static <T> void getChidlListSearch(List<? extends T> listAll,String startIdValue,String searchFieldName,String searchFieldValue,boolean isLikeSearch,boolean searchValueIsDotSplit,boolean stopIffound,String idFileName,String parentFieldName,List<T> listResult) {
		try {
			// Mirrors the upward search, with the same three matching rules, but has no break:
			// every direct child of startIdValue is checked. A stop only skips recursion into
			// later children; it still lets them be added when they match.
			for (T item : listAll) {
				Object parentValue=BeanUtil.getValue(item, parentFieldName);
				Object searchValue=BeanUtil.getValue(item, searchFieldName);
				if (parentValue!=null && StringUtil.isNotEmpty(parentValue.toString()) && parentValue.toString().equalsIgnoreCase(startIdValue)) {
					if (searchValue!=null && StringUtil.isNotEmpty(startIdValue.toString())) {
						if (searchValueIsDotSplit) {
							List<String> currentList=CollectionUtil.stringToIList(searchValue.toString());
							List<String> searchList=CollectionUtil.stringToIList(searchFieldValue);
							for (String str : currentList) {
								if (searchList.contains(str)) {
									listResult.add(item);
									break;
								}
							}			
						} else if (isLikeSearch && searchValue.toString().contains(searchFieldValue)){
						    listResult.add(item);
						} else if(searchValue.toString().equalsIgnoreCase(searchFieldValue)){
							listResult.add(item);
						}
				    }
					boolean isStop=false;
					//加入集合就停止查询下级
					if (stopIffound && listResult.size()>0) {
						isStop=true;
					}
					if (!isStop) {
						Object idValue=BeanUtil.getValue(item, idFileName);
						//回溯查询到自己退出
						if (idValue!=null && StringUtil.isNotEmpty(idValue.toString()) && !idValue.toString().equalsIgnoreCase(startIdValue)) 
						{
							// Recursion continues from the child's own id, so matches come out
							// depth-first in listAll order.
							getChidlListSearch(listAll, idValue.toString(), searchFieldName, searchFieldValue,isLikeSearch, searchValueIsDotSplit, stopIffound, idFileName, parentFieldName, listResult);
						}
					}		
				}
			}
		} catch (Exception e) {
			BaseLog.writeLog(e.toString(), CollectionUtil.class);
		}		
	}

	/**
	 * JSONArray 转换树Json
	 * @param keys "id,parentid,text" 三个key: id关键值,所属父key,树显示的文本
	 * @param jsonArr JSONArray 每个元素都要key
	 * @param needRoot 需要加入根节点
	 * @return
	 */
	public static String getJsonArrToTreeJson(String keys,JSONArray jsonArr,boolean needRoot){
	  // keys must name three fields in the order id, parent id, text; fewer than three throw
	  // ArrayIndexOutOfBoundsException.
	  String[] arrKey=keys.split(",");
	  String id=arrKey[0];
	  String parentid=arrKey[1];
	  String text=arrKey[2];
	  List<TreeNode> tree = new ArrayList<TreeNode>();
	  // The optional synthetic root is added first, with id "root" and an empty pid.
	  if (needRoot) {
	   TreeNode node=new TreeNode();
	   node.setId("root");
	   node.setPid("");
	   node.setText("根节点");
	   node.setState("open");
	   tree.add(node); 
	  } 
	  for (int index = 0; index <jsonArr.size(); index++) {
	   JSONObject item=jsonArr.getJSONObject(index);
	   TreeNode node=new TreeNode();
	   // fastjson's getString returns null for a missing key, so such a row gets a null id, pid or
	   // text.
	   node.setId(item.getString(id));
	   node.setPid(item.getString(parentid));
	   node.setText(item.getString(text));
	   // The whole source object is serialised into the node's attributes, so each node keeps
	   // every original field as a JSON string.
	   String jsonStr=JsonHelper.objectToJSON(item);
	   //设置节点内容attributes 额外属性为json字符串
	   node.setAttributes(jsonStr);
	   node.setState("open");
	   tree.add(node);
	  }
	  TreeNodeHelper treeNodeHelper = new TreeNodeHelper();  
	  // TreeNodeHelper receives the flat node list in input order, root first when requested, and
	  // does the tree building and rendering.
	  return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString(true);
	}
	
	/**
	 * 将List Map 转换成树列表
	 * @param keys "id,parentid,text" 三个key: id关键值,所属父key,树显示的文本
	 * @param mapList List map
	 * @param needRoot 需要加入根节点
	 * @return
	 */
	public static String getListMapToTreeJson(String keys, List<Map<String, Object>> mapList, boolean needRoot) {
		Map<String, Object> map;
		String[] arrKey = keys.split(",");	
		String id = arrKey[0];
		String parentid = arrKey[1];
		String text = arrKey[2];
		List<TreeNode> tree = new ArrayList<TreeNode>();
		if (needRoot) {
			TreeNode node = new TreeNode();
			node.setId("root");
			node.setPid("");
			node.setText("根节点");
			node.setState("open");
			tree.add(node);
		}
		for (Map<String, Object> item : mapList) {
			map = item;
			TreeNode node = new TreeNode();
			// Unlike the JSONArray version, a missing or null id, parent or text value throws on
			// toString().
			node.setId(map.get(id).toString());
			node.setPid(map.get(parentid).toString());
			node.setText(map.get(text).toString());
			String jsonStr = JsonHelper.objectToJSON(map);
			// 设置节点内容attributes 额外属性为json字符串
			node.setAttributes(jsonStr);
			node.setState("open");
			tree.add(node);
		}
		TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
		return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString(true);
	}
	
	/**
	 * 获取Map的第一项的Value 
	 * @param map Map 为null 返回 null
	 * @return
	 */
	public static Object getMapFirstOrNull(Map<String,Object> map){
		 // Returns the value of the first entry in the map's iteration order. It returns null for
		 // a null or empty map, and also when that first value is null, because unlike
		 // getFirstNotNull it does not skip nulls.
		 if (map==null) {
			return null;
		 }
	     Object obj =null;
	     for(Iterator iter = map.entrySet().iterator(); iter.hasNext();)
	     {
	         Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iter.next();
	         obj=entry.getValue();
	         break;
	     }
	     return obj;
	}
}
