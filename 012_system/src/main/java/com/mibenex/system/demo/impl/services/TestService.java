/*
 * Spring service that passes test records to and from the TestDao mapper.
 */
package com.mibenex.system.demo.impl.services;

import com.mibenex.system.demo.impl.dao.TestDao;
import com.mibenex.system.demo.impl.models.Test;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Writes and reads the test pings through the mapper TestDao.
 */
@Service
public class TestService {
    @Autowired
    private TestDao testDao;

    /**
     * True when the insert reports at least one affected row.
     */
    public boolean save(Test test) {
        return testDao.insert(test) > 0;
    }

    /**
     * Gives null when no row has the id, as MyBatis does for an empty single-row select.
     */
    public Test getByTestId(String id) {
        return testDao.getById(id);
    }
}
