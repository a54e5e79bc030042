package com.mibenex.system.demo.impl.dao;

import com.mibenex.system.demo.impl.models.Test;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * The MyBatis mapper of the test pings (table demo_Test), found by the program's @MapperScan (and, as a @Mapper,
 * by MyBatis's own scan where no @MapperScan is given, as in the parts' tests).
 */
@Mapper
public interface TestDao {
    @Insert("INSERT INTO demo_Test (Id, CreateId, UpdateId, CreateTime, UpdateTime, DelType) VALUES (#{id}, #{createId}, #{updateId}, #{createTime}, #{updateTime}, #{delType})")
    int insert(Test test);

    @Select("SELECT Id, CreateId, UpdateId, CreateTime, UpdateTime, DelType FROM demo_Test WHERE Id = #{id}")
    Test getById(String id);
}
