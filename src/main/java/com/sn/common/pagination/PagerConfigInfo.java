/*
 * Holds the HTML fragments and page size for one pager style, each with a default that a key=value
 * settings file can override. setFileSetting reads the file line by line and assigns each value,
 * by reflection, to the declared field whose name equals the key. Paginator reads the result
 * through the getters once it is registered in PagerConfigInfos.
 */
package com.sn.common.pagination;

import com.sn.common.util.LogbackConfigListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagerConfigInfo {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 容器ID：default是默认容器
	 */
	String type = "default";

	/**
	 * 结果的后缀
	 */
	String afterTag = "";
	/**
	 * 结果的前缀
	 */
	String beforeTag = "";

	/**
	 * 一页的条数
	 */
	int pageSize = 10;
	/**
	 * 首页
	 */
	String first = "";

	/**
	 * 上一页
	 */
	String prev = "";

	/**
	 * 下一页
	 */
	String next = "";

	/**
	 * 尾页
	 */
	String last = "";

	/**
	 * 当前页
	 */
	String current = "";

	/**
	 * 普通页
	 */
	String num = "";

	/**
	 * Appended to LogbackConfigListener.location with no separator added between the two.
	 */
	String fileSetting;

	/**
	 * Open and read failures are logged, not thrown, so fields set by earlier lines keep their new
	 * values and the rest keep their defaults; a repeated key ends with its last value.
	 */
	public void setFileSetting(String fileSetting) throws Exception {
		FileInputStream fis = null;
		try {
			this.fileSetting = fileSetting;
			String rootPath = LogbackConfigListener.location;
			logger.debug("check pager Html::" + rootPath + fileSetting);
			fis = new FileInputStream(rootPath + fileSetting);
			BufferedReader br = new BufferedReader(
					new InputStreamReader(fis));
			String line = null;
			Field[] fields = this.getClass().getDeclaredFields();
			while ((line = br.readLine()) != null) {
				for (int i = 0; i < fields.length; i++) {
					// The key is the text before the first '=', untrimmed and case-sensitive, so '
					// pageSize=5' or 'PageSize=5' sets nothing.
					String[] checkLine = line.split("=");
					String key = checkLine[0];
					// Only the first field with an exact name match is set; a non-numeric pageSize
					// makes parseInt throw NumberFormatException, which the catch logs, ending the
					// read.
					if (fields[i].getName().equals(key)) {

						// Pieces after the key are rejoined with '=', so 'num=<a href="#">' yields
						// '<a href="#">'; a line without '=' yields an empty string, and trailing
						// '=' signs are lost because split drops trailing empty pieces.
						String value = "";
						if (checkLine.length >= 2) {
							for (int j = 1; j < checkLine.length; j++) {
								value += checkLine[j];
								if (checkLine.length != j + 1) {
									value += "=";
								}
							}
						}

						// An int field such as pageSize takes the value as a number.
						fields[i].set(this, fields[i].getType() == int.class ? Integer.parseInt(value) : value);
						break;
					}
				}
			}
			br.close();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAfterTag() {
		return afterTag;
	}

	public void setAfterTag(String afterTag) {
		this.afterTag = afterTag;
	}

	public String getBeforeTag() {
		return beforeTag;
	}

	public void setBeforeTag(String beforeTag) {
		this.beforeTag = beforeTag;
	}

	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getPrev() {
		return prev;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "PagerConfigInfo [type=" + type + ", afterTag=" + afterTag + ", beforeTag=" + beforeTag
				+ ", pageSize=" + pageSize
				+ ", first=" + first + ", prev=" + prev + ", next=" + next + ", last=" + last + ", current=" + current
				+ ", num=" + num + "]";
	}
}
