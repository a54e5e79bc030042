/*
 * Screens and scrubs user-supplied text for SQL keyword fragments. One pipe-separated keyword list
 * is used in two ways. Split on "|", it gives plain substrings that the check methods look for in
 * the lower-cased text. Compiled as a case-insensitive regex, it becomes an alternation whose
 * matches the filter methods replace with a space. Spaces inside each entry decide whether it
 * catches only whole words. A separate helper turns escaped keyword markers back into real SQL
 * keywords.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.string.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlInjectionUtil {

    /**
     * Leading and trailing spaces belong to each entry, so " or " matches "a or b" but not
     * "order". Entries are lower-case because the checkers lower-case the text before searching.
     */
    public static final String injectKeys =";|create |select |insert |delete |exec |into | and | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ";

    /**
     * Same list as above, minus " and " and plus "1=" and "1 =".
     */
    public static final String todoListSearchInjectKeys =";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ";

    /**
     * 防止sql注入过滤词语
     */
    public static String filterSqlInjection =
            "select;from,select;into,delete;from,drop;table,drop;database,update;set,truncate;table,create;table,exists;select,insert;into,asc(,xp_cmdshell,declare;@,exec;master,chr(,ch(,waitfor;delay";

    /**
     * 判断是否有可能是sql注入字符
     * @param text 检验的文字
     * @return 是否非法
     */
    public static boolean validateSqlInjection(String text){
        if(text==null)
            return false;
        // split takes a regex, so the pipe must be escaped; an unescaped "|" would split the list
        // between every character.
        String []words = injectKeys.split("\\|");
        for(int i=0;i<words.length;i++){
            // Stops at the first entry found, e.g. "Select * from t" lowers to "select * from t",
            // which contains "select ", so the result is true.
            if(text.toLowerCase().indexOf(words[i])>-1){
                return true;
            }
        }
        return false;
    }

    public static void exceptionSqlInjection(String text){
        if(text==null)
            return ;
        String []words = injectKeys.split("\\|");
        for(int i=0;i<words.length;i++){
            if(text.toLowerCase().indexOf(words[i])>-1){
                // The message names the entry that matched, e.g. "create ".
                throw new RuntimeException("发现sql注入可能:"+words[i]);
            }
        }
    }

    /**
     * There is no null check here, so text must not be null; the result is the first entry in list
     * order that occurs, or "" when none does.
     */
    public static String checkDangerSqlkey(String text){
        String []words = injectKeys.split("\\|");
        String checkStr = text.toLowerCase();
        for(int i=0;i<words.length;i++){
            if(checkStr.indexOf(words[i])>-1){
                return words[i];
            }
        }
        return "";
    }

    /**
     * 按给定的关键字正则（忽略大小写）过滤文本
     * @param text 待过滤的文本
     * @param wordKeys 关键字正则
     * @return 过滤后的文本
     */
    public static String filterKeywordInject(String text,String wordKeys){
        if(text==null)
            return text;
        // wordKeys is read as a regex, and each match becomes a single space: with injectKeys, "a
        // or b" turns into "a b".
        Pattern regex = Pattern.compile(wordKeys,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(text);
        text = matcher.replaceAll(" ");
        // "1=1" is removed literally after the regex pass, whatever wordKeys holds, so "x 1=1"
        // becomes "x  ".
        text = text.replace("1=1"," ");
        return text;
    }

    public static String filterKeywordInject(String text){
        if(text==null)
            return text;
        Pattern regex = Pattern.compile(injectKeys,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(text);
        text = matcher.replaceAll(" ");
        text = text.replace("1=1"," ");
        return text;
    }

    /**
     * 将过滤的参数，再还原为数据库关键字
     */
    public static String restoreSqlKeywords(String sql){
        if(StringUtil.isEmpty(sql)){
            return "";
        }
        // Only the exact lower-case markers with these spaces are restored: "s_elect " becomes "
        // select ", " s_and " becomes " and ", and " s_or " becomes " or ".
        String newSql = sql.replace("s_elect "," select ")
                .replace(" s_and "," and ")
                .replace(" s_or "," or ");
        return newSql;
    }



    public static void main(String[] args) {
        // Mixed-case words show the contrast: the check lower-cases the text, while the filter
        // relies on the case-insensitive flag.
        String sql = "AAsElect SELECT SelectA * from test where or id = 1 ch theAnd and A ANd B anD C AND select ascc Asc  name != 'sql' deleteA  and AND delEte AND  oR A or B OR aaa CH  3 and 1 And 2 And ";
        System.out.println(validateSqlInjection(sql));
        String outString = filterKeywordInject(sql);
        System.out.println(outString);

        String a = "abcABC";
        // String.replaceAll is case-sensitive, so this prints "1bcABC".
        System.out.println(a.replaceAll("a","1"));
    }
}
