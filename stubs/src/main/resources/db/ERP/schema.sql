-- The ERP's purchase lines and its purchase search procedure (dbo.P_PurchSearch), which the
-- purchasing board calls with its search condition.
CREATE TABLE PURCHASE (
  CGDID VARCHAR(30) NOT NULL,
  HH INT NOT NULL,
  XMH VARCHAR(30),
  WLBM VARCHAR(40),
  WLMC VARCHAR(100),
  GGXH VARCHAR(100),
  SL DECIMAL(12, 2),
  DW VARCHAR(10),
  GYS VARCHAR(100),
  CGRQ DATE,
  DHRQ DATE,
  ZT VARCHAR(20),
  PRIMARY KEY (CGDID, HH)
);
CREATE SCHEMA IF NOT EXISTS DBO;
CREATE ALIAS DBO.P_PURCHSEARCH FOR "standin.erp.PurchaseSearch.search";
