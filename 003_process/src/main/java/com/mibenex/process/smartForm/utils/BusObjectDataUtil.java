/*
 * Converts form business records between JSON text and BusObjectData objects. The manual parser
 * walks a JSON array of records, each with a main table name, a name/value "data" list and
 * optional "subTables". getBuindSubData turns each sub table into its delete keys and rows, and
 * calls itself on any column named "subTables" so nested sub tables of any depth are built. The
 * other methods hand whole conversions to JsonHelper, either reading with a class map or writing
 * objects back to JSON.
 */
package com.mibenex.process.smartForm.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusObjectDataUtil {

    /**
     * Maps one record's JSON straight onto BusObjectData through JsonHelper, with no manual walk
     * of sub tables.
     */
    public static BusObjectData convertJsonToBusObjectData(String json)
    {
        return JsonHelper.jsonToObject(json,BusObjectData.class);
    }

    /**
     * 根据json转集合（适合较复杂的Json结构，使用此方法）
     */
    public static List<BusObjectData> convertJsonToBusObjectDatas(String jsons)
    {
        List<BusObjectData> list = new ArrayList<BusObjectData>();

        JSONArray jsonArray = JSONArray.parseArray(jsons);
        int n = jsonArray.size();
        for (int i = 0; i <n ; i++) {
            BusObjectData busObjectData = new BusObjectData();
            JSONObject jobject = jsonArray.getJSONObject(i);

            String mainTable = jobject.getString("mainTable");
            busObjectData.setMainTable(mainTable);

            // Each record's fields become NameValueItem pairs, keeping their order in the array.
            JSONArray dataArray = jobject.getJSONArray("data");
            List<NameValueItem> listDataItems = new ArrayList<>();
            for (int j = 0; j <dataArray.size() ; j++) {

                JSONObject item = dataArray.getJSONObject(j);

                String name = item.getString("name");
                String value = item.getString("value");
                NameValueItem  nv = new NameValueItem(name,value);

                listDataItems.add(nv);
            }

            busObjectData.setData(listDataItems);

            // A record without "subTables", or with it set to null, keeps an empty list rather
            // than null.
            JSONArray subTableArray = jobject.containsKey("subTables") ? jobject.getJSONArray("subTables"):null;
            List<SubBusObjectData> listSubData = new ArrayList<>();
            if(subTableArray != null){

                listSubData = getBuindSubData(subTableArray);
            }

            busObjectData.setSubTables(listSubData);

            list.add(busObjectData);
        }
        return list;

    }

    /**
     * Returns a new list per call; an empty input array gives an empty list at once.
     */
    public static List<SubBusObjectData> getBuindSubData(JSONArray subTableArray ) {
        List<SubBusObjectData> listSubData = new ArrayList<>();
        int n = subTableArray.size();
        if( n <=0)
            return listSubData;

        for (int j = 0; j <n ; j++) {

            SubBusObjectData subDataItem = new SubBusObjectData();

            JSONObject sub = subTableArray.getJSONObject(j);

            String subTable = sub.getString("subTable");
            subDataItem.setSubTable(subTable);

            JSONArray deleteDataArray = sub.getJSONArray("deleteData");

            // A missing "deleteData" is treated as an empty array, so setDeleteData always gets a
            // list.
            if(deleteDataArray == null)
                deleteDataArray = new JSONArray();

            List<NameValueItem> deleteData = new ArrayList<>();

            for (int d = 0; d <deleteDataArray.size() ; d++) {

                JSONObject delItem = deleteDataArray.getJSONObject(d);
                String name = delItem.getString("name");
                String value = delItem.getString("value");
                NameValueItem nv = new NameValueItem(name, value);

                deleteData.add(nv);
            }
            subDataItem.setDeleteData(deleteData);


            JSONArray rowsArr = sub.getJSONArray("data");
            // A missing "data" likewise gives a sub table with no rows.
            if(rowsArr == null)
                rowsArr = new JSONArray();

            List<List<NameValueItem>> rows = new ArrayList<List<NameValueItem>>();

            for (int k = 0; k <rowsArr.size() ; k++) {

                // Each row is itself a JSON array of name/value column objects.
                JSONArray rowArr = rowsArr.getJSONArray(k);
                List<NameValueItem> row = new ArrayList<NameValueItem>();

                for (int l = 0; l <rowArr.size() ; l++) {

                    JSONObject column = rowArr.getJSONObject(l);
                    String name = column.getString("name");
                    String value = column.getString("value");

                    // The column name is matched ignoring case, but the stored item is always
                    // named "subTables". For example, a value of [{"subTable":"t2","data":[]}]
                    // becomes one SubBusObjectData for t2 with empty delete data and no rows, held
                    // as the item's value.
                    if(name.equalsIgnoreCase("subTables")){
                        //如果列值为子表格
                        String subTablesJsonString = value;
                        // When the value is empty the column is dropped from the row entirely.
                        if(!StringUtil.isEmpty(subTablesJsonString)){
                            //如果列值为子表格JSON
                            JSONArray sunTablesArray= JSONArray.parseArray(subTablesJsonString);
                            List<SubBusObjectData> sunBusObjectDataList = getBuindSubData(sunTablesArray);
                            NameValueItem nv = new NameValueItem("subTables", sunBusObjectDataList);
                            row.add(nv);
                        }

                    }else{
                        NameValueItem nv = new NameValueItem(name, value);
                        row.add(nv);
                    }
                }

                rows.add(row);
            }
            subDataItem.setData(rows);

            listSubData.add(subDataItem);
        }
        return listSubData;

    }

    /**
     * 根据json转多个集合(较复杂的Json，能转的才能转)
     */
    public static List<BusObjectData> convertJsonToBusObjectDatasByAutoEntity(String jsons)
    {
        // Tells JsonHelper which element class to build for list properties named "data",
        // "deleteData" and "subTables", since their generic types are not kept at run time.
        Map<String, Class> classMap = new HashMap<>();
        classMap.put("data", NameValueItem.class);
        classMap.put("deleteData", NameValueItem.class);
        classMap.put("subTables", SubBusObjectData.class);

        List<BusObjectData> list = JsonHelper.jsonArrToObject(jsons, BusObjectData.class, classMap);

        return list;
    }

    /**
     * 根据对象转JSon数组
     */
    public static String convertBusObjectDataListToJson(List<BusObjectData> buObjectList)
    {
        // Serializes the whole list, nested sub tables included, as one JSON array string.
        return JsonHelper.objectToJSON(buObjectList);
    }

    /**
     * 根据对象转JSon
     */
    public static String convertBusObjectDataToJson(BusObjectData busObjectData)
    {
        return JsonHelper.objectToJSON(busObjectData);
    }
}
