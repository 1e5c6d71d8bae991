-- Host database rows of the stand-in.
-- issue 3: the people of class gyzh that the travel commission form offers (PID name, PSM01 debug work).
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '周明', '机械调试', '');
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '吴亮', '电气调试', '');
