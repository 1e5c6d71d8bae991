-- Stand-in for the host's Oracle database: the tables the plug-in reads, created in H2's Oracle mode.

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
