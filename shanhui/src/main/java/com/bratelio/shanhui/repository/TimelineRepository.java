/*
 * Stores one progress record per fullname in the ClickHouse table cluster_timeline, with the
 * columns fullname, position, end and over. It offers an existence check, single and batch
 * inserts, a partial update and reads. Reads rebuild a Timeline from string columns. Every method
 * goes straight to the shared JdbcTemplate, and exceptions reach the caller unwrapped.
 */
package com.bratelio.shanhui.repository;

import com.bratelio.shanhui.domain.Timeline;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.stereotype.Repository;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Repository
public class TimelineRepository {

    private static final Logger log = LoggerFactory.getLogger(TimelineRepository.class);

    private JdbcTemplate jdbcTemplate;

    public TimelineRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Unlike ShanhuiRepository.exist, this does not wrap database errors.
     */
    public boolean exist(String fullname) {
        Long count = jdbcTemplate.queryForObject("SELECT count() as cnt from `default`.`cluster_timeline` where fullname = ?", Long.class, fullname);
        return (!ObjectUtils.isEmpty(count) && count > 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * The INSERT has no column list, so the four values must follow the table's column order:
     * fullname, position, end, over.
     */
    public boolean save(Timeline timeline) {
        int count = jdbcTemplate.update(" insert into cluster_timeline values(?,?,?,?) ", new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, timeline.getFullname());
                ps.setString(2, timeline.getPosition() + "");
                // A null or empty end is stored as "0"; over is stored as the text from
                // String.valueOf, for example "true".
                ps.setString(3, ObjectUtils.isEmpty(timeline.getEnd()) ? "0" : timeline.getEnd() + "");
                ps.setString(4, String.valueOf(timeline.getOver()));
            }
        });
        return count > 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Builds a ClickHouse ALTER TABLE ... UPDATE. It sets only the fields that are present and
     * binds fullname as the one parameter. When position is 5, getEnd() is null and over is true,
     * the SET part becomes "position = '5' , over = 'true'".
     */
    public boolean update(Timeline timeline) {
        StringBuilder sb = new StringBuilder();
        sb.append(" alter table cluster_timeline update ");
        StringBuilder temp = new StringBuilder();
        // DirectFieldAccessor reads the raw fields and skips the getters, so an unset position or
        // over stays null and that column is left out of the SET part.
        DirectFieldAccessor given = new DirectFieldAccessor(timeline); // getter 在没有 over 时返回 0 和 false，这里只更新给出的值
        if (!StringUtils.isEmpty(given.getPropertyValue("position"))) {
            // A comma goes before a new assignment only when an earlier assignment is already in
            // temp.
            if (!StringUtils.isEmpty(temp.toString())) {
                temp.append(",");
            }
            // Values are put into the SQL text as quoted literals and are not bound as parameters.
            temp.append(" position = '" + given.getPropertyValue("position") + "' ");
        }
        if (!StringUtils.isEmpty(timeline.getEnd())) {
            if (!StringUtils.isEmpty(temp.toString())) {
                temp.append(",");
            }
            temp.append(" end = '" + timeline.getEnd() + "' ");
        }
        if (!ObjectUtils.isEmpty(given.getPropertyValue("over"))) {
            if (!StringUtils.isEmpty(temp.toString())) {
                temp.append(",");
            }
            temp.append(" over = '" + timeline.getOver() + "' ");
        }
        sb.append(temp.toString()).append(" where 1=1 and fullname = ?");
        int count = jdbcTemplate.update(sb.toString(), timeline.getFullname());
        return count > 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * queryForObject needs exactly one matching row; zero or several rows make Spring throw, and a
     * position or end that is not numeric throws NumberFormatException.
     */
    public Timeline get(String fullname) {
        return jdbcTemplate.queryForObject(
                "select * from default.cluster_timeline where fullname = ?",
                new Object[]{fullname},
                (rs, rowNum) -> new Timeline(rs.getString("fullname"), Long.valueOf(rs.getString("position")), Long.valueOf(rs.getString("end")), Boolean.valueOf(rs.getString("over")))
        );
    }

    /**
     * The empty argument array means no parameters; every row is mapped the same way as in get.
     */
    public List<Timeline> findAll() {
        StringBuilder sb = new StringBuilder();
        sb.append(" select * from cluster_timeline ");
        sb.append(" where 1=1 ");
        return jdbcTemplate.query(
                sb.toString(),
                new Object[]{},
                (rs, rowNum) -> new Timeline(rs.getString("fullname"), Long.valueOf(rs.getString("position")), Long.valueOf(rs.getString("end")), Boolean.valueOf(rs.getString("over")))
        );
    }

    /**
     * Binds each element exactly as save does, but names the columns, so table column order does
     * not matter here.
     */
    public int[] batchSave(final List<Timeline> all) {
        return jdbcTemplate.batchUpdate("INSERT INTO `default`.`cluster_timeline` (fullname, position, end, over)  VALUES (?, ?, ?, ?)",
                new BatchPreparedStatementSetter() {

                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        ps.setString(1, all.get(i).getFullname());
                        ps.setString(2, all.get(i).getPosition() + "");
                        ps.setString(3, ObjectUtils.isEmpty(all.get(i).getEnd()) ? "0" : all.get(i).getEnd() + "");
                        ps.setString(4, String.valueOf(all.get(i).getOver()));
                    }

                    public int getBatchSize() {
                        return all.size(); // 这个方法设定更新记录数，通常List全部插入/更新。
                    }
                });
    }


}
