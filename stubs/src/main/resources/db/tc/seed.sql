-- Stand-in for the host's Oracle database (SID tc): the rows the seed data's items refer to.

-- ---- machining dynamics, piping line planning: a machining task that precedes a piping line task ----
INSERT INTO PSCHEDULETASK (PUID, POBJECT_NAME, PITEM_ID) VALUES ('STJG100101', '【加工】JG1001-01-001', 'JG1001-01');
INSERT INTO PSCHEDULETASK (PUID, POBJECT_NAME, PITEM_ID) VALUES ('STPG100101', '【加工】JG1001-01-001', 'JG1001-01');
INSERT INTO PIMANRELATION (PUID, RPRIMARY_OBJECTU, RSECONDARY_OBJECTU, RRELATION_TYPEU) VALUES ('RLPG100101', 'STJG100101', 'STPG100101', 'Predecessor');

-- The people of class gyzh that the travel commission form offers (PID name, PSM01 debug work).
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '周明', '机械调试', '');
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '吴亮', '电气调试', '');


-- ---- classification: robots under Motoman, welding equipment brands, external axes ----
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('MOTOMAN_MA', 'MA系列弧焊机器人', 'Motoman');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('MOTOMAN_MS', 'MS系列点焊机器人', 'Motoman');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('WELDER_PANA', '松下', 'Welder');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('WELDER_OTC', 'OTC', 'Welder');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('TORCH_BINZEL', '宾采尔', 'Torch');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('BWJ_YSR', 'YSR变位机', 'ExternalAxis');
INSERT INTO psmlb0 (PCID, PNAME, PKLASSI) VALUES ('XZJG_YSR', 'YSR行走机构', 'ExternalAxis');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02) VALUES ('MA1440-01', 'MOTOMAN_MA', 'MA1440', 'DX200');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02) VALUES ('MA2010-01', 'MOTOMAN_MA', 'MA2010', 'DX200');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02) VALUES ('MS165-01', 'MOTOMAN_MS', 'MS165', 'YRC1000');
INSERT INTO picm0 (PID, PCID) VALUES ('YD-500GR3', 'WELDER_PANA');
INSERT INTO picm0 (PID, PCID) VALUES ('YD-350GS', 'WELDER_PANA');
INSERT INTO picm0 (PID, PCID) VALUES ('XD500', 'WELDER_OTC');
INSERT INTO picm0 (PID, PCID) VALUES ('ABIROB-W500', 'TORCH_BINZEL');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02, PSM03, PSM04, PSM05) VALUES ('BWJ-1000-1', 'BWJ_YSR', 'YSR-1000H', 'SGM7G-20A', 'RV-160E', '129', '1000');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02, PSM03, PSM04, PSM05) VALUES ('BWJ-500-1', 'BWJ_YSR', 'YSR-500H', 'SGM7G-13A', 'RV-80E', '121', '500');
INSERT INTO picm0 (PID, PCID, PSM01, PSM02, PSM03, PSM04, PSM05) VALUES ('XZJG-6M-1', 'XZJG_YSR', 'YSR-6000T', 'SGM7G-30A', 'ZD-180', '30', '6000');

-- Rows of the host database's tables (see schema.sql). Each feature's part stands under its own comment
-- line.

-- ---- debugging info: four work hour reports (items WH... of seed.txt) of three projects ----
INSERT INTO YSR8_WH_REPORT VALUES ('wh1', 'wh1a', 'WH240301-001', 'A', 1, TIMESTAMP '2024-03-01 08:30:00', 'TO2403-001', '1', '1', '03',
  10, 8, 2, 0, 4, 2, 2, 1, 1, 0, '王五,赵六', 2, '王五', '机器人示教', 'Y2301-S01');
INSERT INTO YSR8_WH_REPORT VALUES ('wh2', 'wh2a', 'WH240305-002', 'A', 1, TIMESTAMP '2024-03-05 09:00:00', 'TO2403-001', '1', '2', '01',
  8, 8, 0, 0, 8, 0, 0, 0, 0, 0, '吴十', 1, '吴十', '电气调试', 'Y2301-S01');
INSERT INTO YSR8_WH_REPORT VALUES ('wh3', 'wh3a', 'WH240310-003', 'A', 1, TIMESTAMP '2024-03-10 14:00:00', 'TO2403-002', '1', '3', '03',
  12, 0, 0, 12, 0, 6, 6, 0, 0, 0, '王五', 1, '王五', '周末抢修', 'Y2302');
INSERT INTO YSR8_WH_REPORT VALUES ('wh4', 'wh4a', 'WH240402-004', 'A', 1, TIMESTAMP '2024-04-02 08:00:00', 'TO2404-003', '2', '1', '02',
  6, 6, 0, 0, 0, 0, 0, 0, 6, 0, '钱七', 1, '钱七', '客户培训', 'Y2304-S01');
INSERT INTO YSR8_PS_START VALUES ('ps1', 'ps1a', 'Y2301-S01_XMQD', 'A', 1, 'Y2301-S01', '焊装');
INSERT INTO YSR8_PS_START VALUES ('ps2', 'ps2a', 'Y2302_XMQD', 'A', 1, 'Y2302', '焊装');
INSERT INTO YSR8_PS_START VALUES ('ps4', 'ps4a', 'Y2304-S01_XMQD', 'A', 1, 'Y2304-S01', '总装');
INSERT INTO YSR8_TRAVEL_ORDER VALUES ('to1', 'to1a', 'TO2403-001', 'A', 1, 'JS', '苏州', '1');
INSERT INTO YSR8_TRAVEL_ORDER VALUES ('to2', 'to2a', 'TO2403-002', 'A', 1, 'SH', '上海', '2');
INSERT INTO YSR8_TRAVEL_ORDER VALUES ('to3', 'to3a', 'TO2404-003', 'A', 1, 'JL', '长春', '3');
