-- The host database's tables the plug-in reads (H2 in Oracle mode stands in for it).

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
