package com.valleren.lXAPI;

import com.valleren.framework.util.TixaParameters;

/**
 * Ordered request parameters (name and value as text) for LXAPI and HttpUtil.request; the same
 * list as TixaParameters under the name the lx parts use.
 */
public class LXParameters extends TixaParameters {
}
