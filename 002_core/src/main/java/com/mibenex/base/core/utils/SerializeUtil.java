/*
 * Converts objects to and from byte arrays with standard Java serialization, turning checked
 * failures into unchecked exceptions.
 */
package com.mibenex.base.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * Java 序列化，用于把缓存项存入 Redis
 */
public class SerializeUtil {

    /**
     * obj and everything it references must be Serializable, otherwise NotSerializableException
     * surfaces as UncheckedIOException. null serializes to a valid stream that reads back as null.
     */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ObjectOutputStream before toByteArray flushes its internal buffer, so the
        // returned bytes are complete.
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** serialize 的逆运算；null 得 null */
    public static Object unserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            // Data naming a class that is not on this classpath fails as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
