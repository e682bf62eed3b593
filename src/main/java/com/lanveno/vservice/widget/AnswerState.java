/*
 * The three states an answer can take: correct, animating or wrong.
 */
package com.lanveno.vservice.widget;

/**
 * 答案状态定义
 */
public enum AnswerState {
    Correct, Animate, Wrong
}
