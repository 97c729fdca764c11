package com.melsania.thanos.core.services.update;

import java.util.HashMap;

/**
 * Optional request values of an update check, by key: param_user_id, param_brand, param_city,
 * param_locale, param_model.
 */
public class UpdateRequestParams extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
