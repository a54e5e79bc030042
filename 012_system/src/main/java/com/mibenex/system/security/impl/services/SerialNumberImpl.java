/*
 * Both public methods synchronize on this bean, so reading the cache, loading, incrementing and
 * writing back happen one caller at a time within this instance. A counter is looaded from
 * SerialNumService on first use or after a refresh and is then kept in memory; each number is
 * built from that cached copy.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.system.security.impl.iservices.ISerialNumService;
import com.mibenex.system.security.impl.model.SerialNum;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流水号的生成。计数器按租户与编码缓存在本站点（集群部署时只有主站点生成），每生成一个流水号就把计数写回库中；
 * 计数器在库中被修改后，refreshAndGenerateSerialNumber 重新读入它。
 */
@Service
public class SerialNumberImpl {

    @Autowired
    ISerialNumService serialNumService;

    /**
     * The key is tenantId + "|" + counterCode. The map is a plain HashMap, and only the
     * synchronized methods touch it.
     */
    private final Map<String, SerialNum> counters = new HashMap<String, SerialNum>();

    /**
     * 下一个流水号：前缀、按 dateFormat 格式化的当前日期、补零到 numLength 位的计数。日期部分与上次生成时不同时计数从 1 重新开始。
     */
    public synchronized String getGenerateSerialNumberByModelCode(String tenantId, String counterCode) {
        SerialNum counter = counters.get(tenantId + "|" + counterCode);
        if (counter == null) {
            counter = loadCounter(tenantId, counterCode);
        }
        Date now = new Date();
        String dateFormat = counter.getDateFormat();
        // A null or empty dateFormat gives no date part, which also turns off the reset check
        // below.
        String datePart = dateFormat == null || dateFormat.isEmpty() ? "" : new SimpleDateFormat(dateFormat).format(now);
        // The reset happens only when the counter was used before and the formatted date of that
        // last use differs from today's. With dateFormat yyyyMMdd, that is the first call on a new
        // day.
        if (counter.getLastGenerateTime() != null && !datePart.isEmpty()
                && !datePart.equals(new SimpleDateFormat(dateFormat).format(counter.getLastGenerateTime()))) {
            // Set to 0 so the increment below gives 1.
            counter.setCurrentValue(0);
        }
        counter.setCurrentValue(counter.getCurrentValue() + 1);
        counter.setLastGenerateTime(now);
        // The counter is written to the database before the number is built. If the update throws,
        // the cached counter keeps the increment and no number is returned.
        serialNumService.update(counter);
        // The format width is a minimum, not a limit. With numLength 4, a value of 7 becomes
        // "0007" and a value of 12345 stays "12345"; a numLength of 0 or less gives the plain
        // digits.
        String number = counter.getNumLength() > 0 ? String.format("%0" + counter.getNumLength() + "d", counter.getCurrentValue()) : String.valueOf(counter.getCurrentValue());
        // A null prefix counts as empty, so prefix "SN", no date format and value 42 with
        // numLength 4 give SN0042.
        return (counter.getPrefix() == null ? "" : counter.getPrefix()) + datePart + number;
    }

    /**
     * 丢弃缓存的计数器，从库中重新读入，之后的流水号从库中的计数接着生成
     */
    public synchronized void refreshAndGenerateSerialNumber(String tenantId, String counterCode) {
        // Removing the key first and then loading puts a fresh copy from the database into the
        // cache.
        counters.remove(tenantId + "|" + counterCode);
        loadCounter(tenantId, counterCode);
    }

    /**
     * Called only from the synchronized methods. It throws IllegalArgumentException when no row
     * exists, and nothing is cached in that case.
     */
    private SerialNum loadCounter(String tenantId, String counterCode) {
        SerialNum counter = serialNumService.getModelByCode(tenantId, counterCode);
        if (counter == null) {
            throw new IllegalArgumentException("流水号计数器不存在：" + counterCode);
        }
        counters.put(tenantId + "|" + counterCode, counter);
        return counter;
    }
}
