/*
 * Stores, queries, updates and archives notification messages in the mibenex_ns_Message table.
 * Inserts and lookups by target user or id go through the inherited MyBatisImpl calls, while
 * listing, status updates and archiving build SQL text and run it through MapperDbHelper. Values
 * placed inside quoted SQL literals are quote-escaped by escapeSql, and id lists are joined by
 * toQuotedIdList. Archiving copies rows into mibenex_ns_MessageCompleted first and deletes them
 * from the live table only when that copy affected rows.
 */
package com.mibenex.process.notification.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.notification.api.enums.ChannelTypeEnum;
import com.mibenex.process.notification.api.enums.MessageStatusEnum;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.notification.api.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("messageService")
public class MessageService extends MyBatisImpl<String,Message> implements IMessageService {

    @Override
    public String getNamespace(){
        // Returns the fully qualified class name of Message as this service's namespace.
        return Message.class.getName();
    }

    public boolean addSampleMessage(String target, String to, String content, ChannelTypeEnum channelType) {
        // Passes empty strings for fromSource, title and signature to the full overload.
        return this.addSampleMessage(target,to,content,channelType,"","","");
    }

    /**
     * A null channelType throws NullPointerException at toString. The tenant id is always the
     * fixed value "BPM", and the result is the base insert's result.
     */
    public boolean addSampleMessage(String target, String to, String content, ChannelTypeEnum channelType, String fromSource, String title, String signature) {
        Message message = new Message();
        message.setTargetUser(target);
        message.setToAddress(to);
        message.setTitle(title);
        message.setMessageContent(content);
        message.setFromSource(fromSource);
        message.setChannelType(channelType.toString());
        message.setMessageSignature(signature);
        message.setTenantId("BPM");
        return this.insert(message);
    }

    public boolean addSampleMessage(String sender, String target, String to, String content, ChannelTypeEnum channelType) {
        // Passes empty strings for fromSource and signature. Unlike the title-based overloads,
        // this pair never sets a title.
        return this.addSampleMessage(sender,target,to,content,channelType,"","");
    }

    public boolean addSampleMessage(String sender, String target, String to, String content, ChannelTypeEnum channelType, String fromSource, String signature) {
        Message message = new Message();
        message.setTargetUser(target);
        message.setToAddress(to);
        message.setMessageContent(content);
        message.setSender(sender);
        message.setFromSource(fromSource);
        message.setChannelType(channelType.toString());
        message.setMessageSignature(signature);
        message.setTenantId("BPM");
        return this.insert(message);
    }

    /**
     * Builds the query from raw fragments; for example Top=10, strWhere="Status=1",
     * filedOrder="CreatedTime" gives "select  top 10 *  FROM mibenex_ns_Message  where Status=1
     * order by CreatedTime".
     */
    public List<Message> getList(int Top, String strWhere, String filedOrder){
        StringBuilder strSql=new StringBuilder();
        strSql.append("select ");
        // A Top of zero or less leaves out TOP, so every matching row is returned.
        if(Top>0)
        {
            strSql.append(" top "+new Integer(Top).toString());
        }

        strSql.append(" * ");
        strSql.append(" FROM mibenex_ns_Message ");
        // A blank filter leaves out the WHERE clause, but a null strWhere throws
        // NullPointerException at trim.
        if(!strWhere.trim().equals(""))
        {
            strSql.append(" where "+strWhere);
        }
        // ORDER BY is always appended, so filedOrder must be a non-empty column list or the SQL is
        // invalid.
        strSql.append(" order by "+filedOrder);
        return MapperDbHelper.getListEntityBySql(strSql.toString(),null,Message.class);
    }


    @Override
    @Transactional
    public int messageToCompleted(int topNumbers) {
        List<String> list;
        // Picks up to topNumbers ids of rows whose Status is at least 2 and whose CreatedTime is
        // no later than one day before the current date, oldest first.
        String sql=StringUtil.format("SELECT TOP {0} MessageId FROM mibenex_ns_Message WHERE [Status] >=2 and CreatedTime<='{1}' order by CreatedTime asc",
                topNumbers,DateUtils.addDays(DateUtil.getCurrentDate(),-1));

        list=MapperDbHelper.getListStringBySql(sql,false);
        if(list.size()>0){
            String ids= toQuotedIdList(list);
            String completedSql=StringUtil.format("INSERT INTO  mibenex_ns_MessageCompleted SELECT * FROM mibenex_ns_Message WHERE MessageId IN ({0})",ids);
            String deleteSql=StringUtil.format("DELETE mibenex_ns_Message FROM mibenex_ns_Message WHERE MessageId IN ({0})",ids);
            // The delete runs only when the copy into the completed table affected rows. The
            // method returns the deleted row count, or 0 when nothing was selected or copied.
            if(MapperDbHelper.execute(completedSql)>0){
                return MapperDbHelper.execute(deleteSql);
            }
        }
        return 0;
    }

    @Override
    public boolean setMessageToCompleted(String messageId) {
        List<String> listId=new ArrayList();
        //有逗号
        if(messageId.indexOf(",")>-1){
            listId=CollectionUtil.stringToIList(messageId);
        }else{
            listId.add(messageId.toString());
        }
        return this.setMessageToCompleted(listId);
    }

    @Override
    @Transactional
    public boolean setMessageToCompleted(List<String> listId) {
        // The same copy-then-delete as messageToCompleted, but for the given ids. It returns true
        // only when both statements affect at least one row.
        String ids= toQuotedIdList(listId);
        String completedSql=StringUtil.format("INSERT INTO  mibenex_ns_MessageCompleted SELECT * FROM mibenex_ns_Message WHERE MessageId IN ({0})",ids);
        String deleteSql=StringUtil.format("DELETE   FROM mibenex_ns_Message WHERE MessageId IN ({0})",ids);
        if(MapperDbHelper.execute(completedSql)>0){
            return MapperDbHelper.execute(deleteSql)>0;
        }
        return false;
    }

    @Override
    public List<Message> getReadySendMessage(int topNumbers, ChannelTypeEnum channelType) {
        // Returns up to topNumbers rows of the given channel with Status below 2 and RetriedTimes
        // below 2, created within the last two days, newest first.
        String sql=StringUtil.format("SELECT  TOP {0} * FROM mibenex_ns_Message WHERE channelType='{1}' and [Status]<2  and RetriedTimes<2  and CreatedTime>'{2}' order by CreatedTime desc",topNumbers,channelType.toString(),DateUtils.addDays(DateUtil.getCurrentDate(),-2));
        return MapperDbHelper.getListEntityBySql(sql,null,Message.class);
    }



    /**
     * Deletes each message by id through the base delete and returns only the ids whose delete
     * reported success. Nothing is inserted here.
     */
    public List<String> insertMessageCompleted(List<Message> list){
        List<String> listIds=new ArrayList<String>();
        for(Message m:list){
            if(this.delete(m.getMessageId())){
                listIds.add(m.getMessageId().toString());
            }
        }
        return listIds;
    }

    public boolean updateMessageStatus(MessageStatusEnum status, String messageId,String remark){
        // Returns true when at least one row with that messageId was updated.
        String sql= StringUtil.format("UPDATE mibenex_ns_Message SET  MessageStatus={0},Remark='{1}' WHERE messageId='{2}'",status.getValue(),escapeSql(remark),escapeSql(messageId));
        return MapperDbHelper.execute(sql)>0;
    }

    public boolean updateMessageStatusAndTimes(MessageStatusEnum status, String messageId,String remark){
        // Same as updateMessageStatus but also adds one to RetriedTimes in the same statement.
        String sql=StringUtil.format("UPDATE mibenex_ns_Message SET MessageStatus={0},RetriedTimes=RetriedTimes+1,Remark='{1}' WHERE messageId='{2}'",status.getValue(),escapeSql(remark),escapeSql(messageId));
        return MapperDbHelper.execute(sql)>0;
    }

    public boolean updateRetriedTimes(String messageId){
        String sql=StringUtil.format("UPDATE mibenex_ns_Message SET RetriedTimes=RetriedTimes+1  WHERE messageId='{0}'",escapeSql(messageId));
        return MapperDbHelper.execute(sql)>0;
    }

    public boolean updateSendSuccessMessageStatus(String messageId){
        // Sets MessageStatus to 2, stamps SendTime with the database server's getdate() and adds
        // one to RetriedTimes.
        String sql=StringUtil.format("UPDATE  mibenex_ns_Message SET MessageStatus=2,SendTime=getdate(),RetriedTimes=RetriedTimes+1 WHERE messageId='{0}'",escapeSql(messageId));
        return MapperDbHelper.execute(sql)>0;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value){
        // Doubles each single quote, so O'Neil becomes O''Neil inside a quoted literal.
        return value==null?null:value.replace("'","''");
    }

    /**
     * 将ID列表拼接为带单引号、逗号分隔的字符串
     */
    private static String toQuotedIdList(List<String> ids){
        // For ["a","b'c"] the result is 'a','b''c'. An empty list yields an empty string.
        StringBuilder sb=new StringBuilder();
        for(String id:ids){
            if(sb.length()>0){
                sb.append(",");
            }
            sb.append("'").append(escapeSql(id)).append("'");
        }
        return sb.toString();
    }

    public List<Message> getListByTargetUserId(String targetUserId){
        Map<String,Object> ht =new HashMap<String,Object>();
        ht.put("TargetUserId", targetUserId);
        return this.getList("select",ht);
    }

    public int getCountByTargetUserId(String targetUserId){
        Map<String,Object> ht =new HashMap<String,Object>();
        ht.put("TargetUserId",targetUserId);
        // The result is cast to Integer and unboxed to int, so a null result from getOne throws
        // NullPointerException.
        return (Integer) this.getOne("selectCount",ht);
    }

    public Message getModelByMessageId(String messageId){
        Map<String,Object> ht =new HashMap<String,Object>();
        ht.put("MessageId",messageId);
        return this.getUnique("select",ht);
    }

    public List<Message> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount){
        // Passes the table name, "*" as the column list, the order, the filter, the page index and
        // size, both MyInteger arguments and doCount straight to the paged query helper.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_ns_Message", "*",strOrderBy,whereStr,pageIndex,pageSize,recordCount,pagesCount,doCount,Message.class);
    }

}
