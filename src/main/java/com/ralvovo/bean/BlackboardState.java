/*
 * The states BlackboardManager moves the small blackboard through.
 */
package com.ralvovo.bean;

//小白板状态:无、准备(老师下发前)、分发(学生书写)、回收(老师查看)
public enum BlackboardState {
    NONE, PREPARING, DISPATCHED, RECYCLED
}
