
-- ---- J4 machining dynamics, J7 piping line planning: schedule tasks and relations (TCUtil.getNextScheduTaskItemID) ----
CREATE TABLE PSCHEDULETASK (
  PUID VARCHAR2(32) PRIMARY KEY,
  POBJECT_NAME VARCHAR2(240),
  PITEM_ID VARCHAR2(128)
);
CREATE TABLE PIMANRELATION (
  PUID VARCHAR2(32) PRIMARY KEY,
  RPRIMARY_OBJECTU VARCHAR2(32),
  RSECONDARY_OBJECTU VARCHAR2(32),
  RRELATION_TYPEU VARCHAR2(32)
);

-- The host database's tables that the plug-in reads (stand-in, H2 in Oracle mode).
-- picm0: classification instances (class id PCID, instance id PID, attribute values PSM01, PSM02).
CREATE TABLE IF NOT EXISTS picm0 (PCID VARCHAR2(64), PID VARCHAR2(128), PSM01 VARCHAR2(256), PSM02 VARCHAR2(256));
