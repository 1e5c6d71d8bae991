-- Rows of the host database's tables (see schema.sql). Each job's part stands under its own comment
-- line.

-- ---- J2 debugging info: four work hour reports (items WH... of seed.txt) of three projects ----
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
