/*
 * Static string helpers with no shared state except one random generator. They cover null-tolerant
 * emptiness and trim checks, an indexed {n} formatter, random codes, case and padding changes, and
 * Clob reading. They also handle a #name# variable scheme: getPatternsVariable finds the
 * placeholders, replaceParams fills each one with a quoted value, and isNotContainVarParams tells
 * when none are left.
 */
package com.mibenex.base.core.utils.string;

import com.mibenex.base.core.utils.BeanUtil;

import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Clob;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 控制台输出的行首与分隔线 */
    public static final String startLine = "######## ";
    public static final String line = "########################################################################";

    /** 提示给用户的错误信息标记：异常文本中此标记之后的内容显示给用户 */
    public static final String errMsgSymbol = "§";

    /** The message that AuthorValidity decodes; it is hidden in the delivered code and is left without text here. */
    public static final String lerr = "";

    /** 表达式中的变量：#变量名# */
    private static final Pattern VAR_PATTERN = Pattern.compile("#([^#\\s'\"]+)#");

    /**
     * Shared by getRandomCodeStr and getRandom, so codes come from a cryptographically strong
     * generator rather than a predictable seed.
     */
    private static final Random RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    /**
     * 按序号替换占位符：{0} 换成第一个参数，{1} 换成第二个，依此类推；null 参数换成空串。
     * 没有对应参数的占位符与其它花括号原样保留，如 "{varName:'{0}'}"。
     */
    public static String format(String pattern, Object... args) {
        // A null pattern comes back as null, and with no args the pattern comes back unchanged,
        // braces included.
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int i = 0;
        int n = pattern.length();
        while (i < n) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int j = i + 1;
                // A placeholder needs at least one digit, a '}' right after the digits, and at
                // most six digits (j - i < 8), which keeps parseInt from overflowing. Example:
                // format("{0}-{1}", "a", null) gives "a-", while "{}", "{x}" and "{5}" with two
                // args are copied as written.
                while (j < n && Character.isDigit(pattern.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && j < n && pattern.charAt(j) == '}' && j - i < 8) {
                    int index = Integer.parseInt(pattern.substring(i + 1, j));
                    // An index past the last argument falls through, so the '{' is copied and
                    // scanning resumes at the next character.
                    if (index < args.length) {
                        sb.append(args[index] == null ? "" : args[index]);
                        i = j + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null、空串、空集合或空 Map 为空 */
    public static boolean isEmpty(Object obj) {
        return BeanUtil.isEmpty(obj);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** null、空串或只有空白字符 */
    public static boolean isNullOrWhiteSpace(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isNullOrWhiteSpace(str);
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /** 去掉两端的 trimStr，如 trim(",a,b,", ",") 得 "a,b" */
    public static String trim(String str, String trimStr) {
        return trimEnd(trimStart(str, trimStr), trimStr);
    }

    private static String trimStart(String str, String trimStr) {
        // The empty-trimStr check also stops the loop below from running forever, since every
        // string starts with "".
        if (isEmpty(str) || isEmpty(trimStr)) {
            return str;
        }
        // Repeats while the prefix is still there, so every leading copy goes: trim(",,a,,", ",")
        // gives "a".
        while (str.startsWith(trimStr)) {
            str = str.substring(trimStr.length());
        }
        return str;
    }

    /** 去掉末尾的 trimStr，如 trimEnd("a,b,", ",") 得 "a,b" */
    public static String trimEnd(String str, String trimStr) {
        if (isEmpty(str) || isEmpty(trimStr)) {
            return str;
        }
        while (str.endsWith(trimStr)) {
            str = str.substring(0, str.length() - trimStr.length());
        }
        return str;
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }

    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return str != null && suffix != null && str.toLowerCase().endsWith(suffix.toLowerCase());
    }

    /** 由字母与数字组成的随机码（去掉了易混淆的 0、O、1、l、I） */
    public static String getRandomCodeStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        return sb.toString();
    }

    /** min（含）到 max（不含）之间的随机整数 */
    public static int getRandom(int min, int max) {
        // max must be greater than min, since nextInt throws IllegalArgumentException for a bound
        // of zero or less. Example: getRandom(1, 7) gives 1 to 6.
        return min + RANDOM.nextInt(max - min);
    }

    /** 左边用 0 补足到 length 位，如 convertToNumberStr("7", 3) 得 "007" */
    public static String convertToNumberStr(String number, int length) {
        return leftPad(number, length, "0");
    }

    public static String leftPad(String str, int length, String padStr) {
        // null counts as "". padStr is inserted whole until the length is reached, so a longer
        // padStr can overshoot: leftPad("7", 4, "ab") gives "abab7".
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.insert(0, padStr);
        }
        return sb.toString();
    }

    public static String getFirstToLower(String str) {
        return isEmpty(str) ? str : str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    public static String getFirstToUpper(String str) {
        return isEmpty(str) ? str : str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static String upperFirst(String str) {
        return getFirstToUpper(str);
    }

    /** 列名转属性名：user_name 得 userName，UserName 得 userName */
    public static String getCamelCaseName(String name) {
        // Without an underscore only the first letter is lowered, so "USERNAME" gives "uSERNAME".
        // With underscores the name is lowered first and empty parts are skipped: "USER__NAME"
        // gives "userName" and "_id" gives "id".
        if (isEmpty(name) || name.indexOf('_') == -1) {
            return getFirstToLower(name);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.toLowerCase().split("_")) {
            if (!part.isEmpty()) {
                sb.append(sb.length() == 0 ? part : getFirstToUpper(part));
            }
        }
        return sb.toString();
    }

    /** 数据库大字段的文本；不是 Clob 时取 toString() */
    public static String getClobValue(Object value) {
        if (value == null) {
            return "";
        }
        if (!(value instanceof Clob)) {
            return value.toString();
        }
        // The reader is closed even when reading fails. Text is copied in 4096-character chunks,
        // and any failure is rethrown as an unchecked IllegalStateException.
        try (Reader reader = ((Clob) value).getCharacterStream()) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 内容里不再含 #变量# */
    public static boolean isNotContainVarParams(String content) {
        // A name has no '#', whitespace or quote, so "# a #" is not a variable, while "#a##b#"
        // holds two, a and b.
        return isEmpty(content) || !VAR_PATTERN.matcher(content).find();
    }

    /** 内容里的 #变量#：键是变量名，值是占位符本身，如 Wiid -> #Wiid# */
    public static Map<String, String> getPatternsVariable(String content) {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(content)) {
            return map;
        }
        Matcher m = VAR_PATTERN.matcher(content);
        // LinkedHashMap keeps the order of first appearance, and a name used twice gives one
        // entry.
        while (m.find()) {
            map.put(m.group(1), m.group());
        }
        return map;
    }

    /** 用值替换占位符，值的两边加上 symbolsChar（SQL 里是单引号，表达式里是双引号，也可以为空） */
    public static String replaceParams(String content, String var, String value, String symbolsChar) {
        String symbol = symbolsChar == null ? "" : symbolsChar;
        String v = value == null ? "" : value;
        // For SQL quoting, embedded single quotes are doubled, so O'Neil becomes 'O''Neil'. Every
        // literal occurrence of var is replaced, and content must not be null.
        if ("'".equals(symbol)) {
            v = v.replace("'", "''");
        }
        return content.replace(var, symbol + v + symbol);
    }

    /** 不区分大小写地替换全部 */
    public static String replaceIgnoreCaseAll(String content, String oldStr, String newStr) {
        if (isEmpty(content) || isEmpty(oldStr)) {
            return content;
        }
        // Pattern.quote makes oldStr literal, and quoteReplacement keeps '$' and '\' in newStr
        // literal. A null newStr deletes the matches.
        return Pattern.compile(Pattern.quote(oldStr), Pattern.CASE_INSENSITIVE).matcher(content)
                .replaceAll(Matcher.quoteReplacement(newStr == null ? "" : newStr));
    }

    /** 去掉回车、换行与制表符 */
    public static String clearHuiCheHuaHangCharacterSpace(String str) {
        return str == null ? null : str.replaceAll("[\r\n\t]", "");
    }

    /** 整数或小数，可带负号 */
    public static boolean isNumber(String str) {
        // Trims first: "-1.5" and " 12 " pass; "+1", ".5", "1." and "1e3" do not.
        return str != null && str.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** 只有数字 */
    public static boolean isNumeric(String str) {
        // No trim and no sign, so " 12", "-3" and "" are false.
        return str != null && str.matches("\\d+");
    }

    public static boolean matcher(String str, String regEx) {
        return str != null && Pattern.compile(regEx).matcher(str).matches();
    }

    /** 按 ISO-8859-1 误解的 UTF-8 文本还原；已是正确文本（含 Latin-1 以外字符）时原样返回 */
    public static String toUTF8(String str) {
        return reDecode(str, StandardCharsets.UTF_8);
    }

    /** 按 ISO-8859-1 误解的 GB2312 文本还原；已是正确文本时原样返回 */
    public static String toGB3212(String str) {
        return reDecode(str, Charset.forName("GB2312"));
    }

    private static String reDecode(String str, Charset charset) {
        // Text holding any character outside Latin-1 cannot be a Latin-1 misreading, so it is
        // returned as is. Otherwise each character is taken back as its single byte and decoded
        // with charset; plain ASCII comes back unchanged.
        if (str == null || !StandardCharsets.ISO_8859_1.newEncoder().canEncode(str)) {
            return str;
        }
        return new String(str.getBytes(StandardCharsets.ISO_8859_1), charset);
    }
}
