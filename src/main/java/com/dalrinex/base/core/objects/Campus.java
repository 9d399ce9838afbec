package com.dalrinex.base.core.objects;

import com.dalrinex.base.core.option.BaseOption;

/** One entry of the server's campus list. */
public class Campus extends BaseOption {
}
