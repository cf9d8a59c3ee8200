package com.zennomex.baselibrary.rxbus;

/**
 * Posted (sticky) once the tenant options are stored under Hippius config "options".
 */
public class OptionsEvent {
}
