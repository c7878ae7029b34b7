/*
 * Maps Joda DateTime to and from JDBC: writes bind the instant as a Timestamp, and every read
 * passes the raw column object through getDateTime.
 */
package com.sn.common.mybatis.type;

import com.google.common.base.Strings;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.joda.time.DateTime;

public class DateTimeTypeHandler extends BaseTypeHandler<DateTime> {

	@Override
	public DateTime getNullableResult(ResultSet rs, String columnName) throws SQLException {
		return getDateTime(rs.getObject(columnName));
	}

	@Override
	public DateTime getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
		return getDateTime(rs.getObject(columnIndex));
	}

	@Override
	public DateTime getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
		return getDateTime(cs.getObject(columnIndex));
	}

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, DateTime parameter, JdbcType jdbcType) throws SQLException {
		if (parameter != null) {
			ps.setTimestamp(i, new Timestamp(parameter.getMillis()));
		}
	}

	/**
	 * Returns null for SQL null, an empty string or any other type; a string must use the
	 * yyyy-[m]m-[d]d hh:mm:ss[.f...] form or Timestamp.valueOf throws IllegalArgumentException,
	 * and it is read as local time.
	 */
	private DateTime getDateTime(Object value) {
		if (value instanceof Timestamp) {
			Timestamp timestamp = (Timestamp) value;
			return new DateTime(timestamp.getTime());
		} else if (value instanceof String) {
			if (!Strings.isNullOrEmpty((String) value)) {
				return new DateTime(Timestamp.valueOf((String) value));
			}
		}
		return null;
	}
}
