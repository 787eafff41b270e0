/*
 * Enum constants used as strings; BlackboardManager passes __all.name() to pubMsg.
 */
package com.ralvovo.bean;

public enum MsgType {
__all, __allExceptSender, __none
}
