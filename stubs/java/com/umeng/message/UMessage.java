// Stand-in for the Umeng push SDK's message: custom text and the extra key/value map.
package com.umeng.message;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
