/*
 * Gives subclasses one public tag string, null until assigned.
 */
package com.rallerel.frame.entity;

/**
 * 实体基类，tag 用于按拼音排序和字母索引
 */
public class BaseEntity {

    public String tag;
}
