/*
 * Reads and writes rows of the ClickHouse table default.cluster_shanhui through a shared
 * JdbcTemplate. exist counts the rows for one shUuid and wraps any failure in ClickhouseException,
 * so callers see a single exception type. batchSave sends a list of TradeInfo as one JDBC batch
 * insert. It binds 31 string parameters per row, replacing null or empty fields with "" and
 * deriving two time columns. Nothing is held between calls apart from the injected template.
 */
package com.bratelio.shanhui.repository;

import com.bratelio.shanhui.domain.TradeInfo;
import com.bratelio.shanhui.exception.ClickhouseException;
import com.bratelio.shanhui.utils.DateUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.ObjectUtils;

@Repository
public class ShanhuiRepository {

    private static final Logger log = LoggerFactory.getLogger(ShanhuiRepository.class);

    private JdbcTemplate jdbcTemplate;

    public ShanhuiRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Returns true when at least one row has this shUuid; a null count counts as false.
     */
    public boolean exist(String uuid) {
        try {
            Long count = jdbcTemplate.queryForObject("SELECT count() as cnt from `default`.`cluster_shanhui` where `shUuid` = ?", Long.class, uuid);
            return (!ObjectUtils.isEmpty(count) && count > 0) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            // Only the message of the original exception is carried over; its cause and type are
            // not.
            throw new ClickhouseException(e.getMessage());
        }
    }


    /**
     * Returns one update count per list element, in list order; an empty list gives zero setValues
     * calls and an empty batch.
     */
    public int[] batchSave(final List<TradeInfo> all) {
        return jdbcTemplate.batchUpdate("INSERT INTO `default`.`cluster_shanhui` (shUuid, shOuuid, shTranCd, shCorgMercId, shMno, shTranDt, shTranTm, shTranTime, createTime, incomingTime, shScanWay, shTranAmt, shMercFeeAmt, shPayDt, shPayTm, shCreditLimit, shInPassword, shOutBankId, shBuyer, shGoodDesc, shMercName, shAppid, shWxsubappid, shWxmchId, shWxchannelId, shWxsubOpenId, shCorgTxnSts, shDiscountFee, shCorgCd, shTranChannel, orgId ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",

                new BatchPreparedStatementSetter() {

                    // Called once for each index from 0 to getBatchSize() - 1; i indexes the same
                    // list that getBatchSize measures, so the list must not change while the batch
                    // runs.
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        // A null element is logged by index, and this row then gets no parameters
                        // set.
                        if(ObjectUtils.isEmpty(all.get(i))){
                            log.error("ShanhuiRepository batchSave all.get( {} ) is null ",i);
                            return;
                        }
                        // The parameter order must match the column list in the INSERT, and every
                        // column except the two derived time columns falls back to "" when its
                        // getter gives null or an empty string.
                        ps.setString(1,  ObjectUtils.isEmpty(all.get(i).getShUuid()) ? "" : all.get(i).getShUuid());
                        ps.setString(2,  ObjectUtils.isEmpty(all.get(i).getShOuuid()) ? "" : all.get(i).getShOuuid());
                        ps.setString(3,  ObjectUtils.isEmpty(all.get(i).getShTranCd()) ? "" : all.get(i).getShTranCd());
                        ps.setString(4,  ObjectUtils.isEmpty(all.get(i).getShCorgMercId()) ? "" : all.get(i).getShCorgMercId());
                        ps.setString(5,  ObjectUtils.isEmpty(all.get(i).getShMno()) ? "" : all.get(i).getShMno());
                        ps.setString(6,  ObjectUtils.isEmpty(all.get(i).getShTranDt()) ? "" : all.get(i).getShTranDt());
                        ps.setString(7,  ObjectUtils.isEmpty(all.get(i).getShTranTm()) ? "" : all.get(i).getShTranTm());
                        // shTranTime is built from the raw shTranDt and shTranTm values: the date
                        // is reformatted from yyyyMMdd to yyyy-MM-dd, the time from HHmmss to
                        // HH:mm:ss, and the two are joined with a space. These inputs get no ""
                        // fallback, unlike the columns bound beside them.
                        ps.setString(8,  DateUtils.parse(all.get(i).getShTranDt(), "yyyyMMdd", "yyyy-MM-dd") + " " + DateUtils.parse(all.get(i).getShTranTm(), "HHmmss", "HH:mm:ss"));
                        // createTime is the clock reading taken when this row is bound, so rows in
                        // one batch can get slightly different times.
                        ps.setString(9,  DateUtils.parseYYYYMMDDHHMMSS(new Date()));
                        ps.setString(10, ObjectUtils.isEmpty(all.get(i).getIncomingTime()) ? "" : all.get(i).getIncomingTime());
                        ps.setString(11, ObjectUtils.isEmpty(all.get(i).getShScanWay()) ? "" : all.get(i).getShScanWay());
                        ps.setString(12, ObjectUtils.isEmpty(all.get(i).getShTranAmt()) ? "" : all.get(i).getShTranAmt());
                        ps.setString(13, ObjectUtils.isEmpty(all.get(i).getShMercFeeAmt()) ? "" : all.get(i).getShMercFeeAmt());
                        ps.setString(14, ObjectUtils.isEmpty(all.get(i).getShPayDt()) ? "" : all.get(i).getShPayDt());
                        ps.setString(15, ObjectUtils.isEmpty(all.get(i).getShPayTm()) ? "" : all.get(i).getShPayTm());
                        ps.setString(16, ObjectUtils.isEmpty(all.get(i).getShCreditLimit()) ? "" : all.get(i).getShCreditLimit());
                        ps.setString(17, ObjectUtils.isEmpty(all.get(i).getShInPassword()) ? "" : all.get(i).getShInPassword());
                        ps.setString(18, ObjectUtils.isEmpty(all.get(i).getShOutBankId()) ? "" : all.get(i).getShOutBankId());
                        ps.setString(19, ObjectUtils.isEmpty(all.get(i).getShBuyer()) ? "" : all.get(i).getShBuyer());
                        ps.setString(20, ObjectUtils.isEmpty(all.get(i).getShGoodDesc()) ? "" : all.get(i).getShGoodDesc());
                        ps.setString(21, ObjectUtils.isEmpty(all.get(i).getShMercName()) ? "" : all.get(i).getShMercName());
                        ps.setString(22, ObjectUtils.isEmpty(all.get(i).getShAppid()) ? "" : all.get(i).getShAppid());
                        ps.setString(23, ObjectUtils.isEmpty(all.get(i).getShWxsubappid()) ? "" : all.get(i).getShWxsubappid());
                        ps.setString(24, ObjectUtils.isEmpty(all.get(i).getShWxmchId()) ? "" : all.get(i).getShWxmchId());
                        ps.setString(25, ObjectUtils.isEmpty(all.get(i).getShWxchannelId()) ? "" : all.get(i).getShWxchannelId());
                        ps.setString(26, ObjectUtils.isEmpty(all.get(i).getShWxsubOpenId()) ? "" : all.get(i).getShWxsubOpenId());
                        ps.setString(27, ObjectUtils.isEmpty(all.get(i).getShCorgTxnSts()) ? "" : all.get(i).getShCorgTxnSts());
                        ps.setString(28, ObjectUtils.isEmpty(all.get(i).getShDiscountFee()) ? "" : all.get(i).getShDiscountFee());
                        ps.setString(29, ObjectUtils.isEmpty(all.get(i).getShCorgCd()) ? "" : all.get(i).getShCorgCd());
                        ps.setString(30, ObjectUtils.isEmpty(all.get(i).getShTranChannel()) ? "" : all.get(i).getShTranChannel());
                        ps.setString(31, ObjectUtils.isEmpty(all.get(i).getOrgId()) ? "" : all.get(i).getOrgId());
                    }

                    // The whole list is sent as a single batch, not split into chunks.
                    public int getBatchSize() {
                        return all.size(); // 这个方法设定更新记录数，通常List全部插入/更新。
                    }
                });
    }
}
