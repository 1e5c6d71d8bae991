-- The host database's tables that the plug-in reads (stand-in, H2 in Oracle mode).
-- picm0: classification instances (class id PCID, instance id PID, attribute values PSM01, PSM02).
CREATE TABLE IF NOT EXISTS picm0 (PCID VARCHAR2(64), PID VARCHAR2(128), PSM01 VARCHAR2(256), PSM02 VARCHAR2(256));
