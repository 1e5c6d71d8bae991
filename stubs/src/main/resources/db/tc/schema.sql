-- Stand-in for the host's Oracle database (SID tc): the tables and views the plug-in reads,
-- created in H2's Oracle mode when the database is new.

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


-- ---- issue 4: classification: classes (psmlb0, under their parent class PKLASSI) and their
-- instances (picm0, with the class attributes PSM01...) ----
CREATE TABLE psmlb0 (
  PCID VARCHAR2(64) PRIMARY KEY,
  PNAME VARCHAR2(128),
  PKLASSI VARCHAR2(64)
);
CREATE TABLE picm0 (
  PID VARCHAR2(64) PRIMARY KEY,
  PCID VARCHAR2(64),
  PSM01 VARCHAR2(128),
  PSM02 VARCHAR2(128),
  PSM03 VARCHAR2(128),
  PSM04 VARCHAR2(128),
  PSM05 VARCHAR2(128)
);
