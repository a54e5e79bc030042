/*
 * Two identity kinds, group (0) and user (1), converted to and from their ordinal.
 */
package com.mibenex.process.engine.api.enums;

public enum IdentityTypeXXX
 {
       group,
        user;

       public int getValue()
       {
          return this.ordinal();
       }

       /**
        * Indexes values(), so only 0 and 1 are accepted.
        */
       public static IdentityTypeXXX forValue(int value)
       {
         return values()[value];
       }
    }
