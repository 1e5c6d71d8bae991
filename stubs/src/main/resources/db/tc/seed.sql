
-- ---- J4 machining dynamics, J7 piping line planning: a machining task that precedes a piping line task ----
INSERT INTO PSCHEDULETASK (PUID, POBJECT_NAME, PITEM_ID) VALUES ('STJG100101', '【加工】JG1001-01-001', 'JG1001-01');
INSERT INTO PSCHEDULETASK (PUID, POBJECT_NAME, PITEM_ID) VALUES ('STPG100101', '【加工】JG1001-01-001', 'JG1001-01');
INSERT INTO PIMANRELATION (PUID, RPRIMARY_OBJECTU, RSECONDARY_OBJECTU, RRELATION_TYPEU) VALUES ('RLPG100101', 'STJG100101', 'STPG100101', 'Predecessor');

-- Host database rows of the stand-in.
-- issue 3: the people of class gyzh that the travel commission form offers (PID name, PSM01 debug work).
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '周明', '机械调试', '');
INSERT INTO picm0 (PCID, PID, PSM01, PSM02) VALUES ('gyzh', '吴亮', '电气调试', '');
