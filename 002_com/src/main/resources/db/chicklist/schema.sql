-- The design checklist's tables, as the SQL in com.galledex.designchicklist.program.OracleConnet
-- uses them.

-- Check items: for each check type (the workflow's name) and step, the contents to check.
-- CHICKSTEP is the workflow task's name, CHICKSTEPSHOW the step shown; TYPENUM orders the items.
CREATE TABLE KDESIGNCHICKLISTTYPE (
  CHICKTYPE      VARCHAR2(100) NOT NULL,
  CHICKTYPESHOW  VARCHAR2(100),
  CHICKSTEP      VARCHAR2(100) NOT NULL,
  CHICKSTEPSHOW  VARCHAR2(100) NOT NULL,
  CHICKCONTENT   VARCHAR2(1000),
  TYPENUM        VARCHAR2(20)
);

-- Check results: one row per check item, item revision and round (CHECKTIME) of a workflow
-- (TUID). ISREFERENCE and ISACCEPT hold 1 or 0; STATUS holds the item's number in the list.
CREATE TABLE KDESIGNCHICKLISTRECORD (
  ID                 RAW(16) PRIMARY KEY,
  CHICKTYPE          VARCHAR2(100),
  CHECKSTEP          VARCHAR2(100),
  CHECKCONTENT       VARCHAR2(1000),
  ISREFERENCE        NUMBER(1) DEFAULT 0 NOT NULL,
  RESULT             VARCHAR2(20),
  QUESTIONANDADVICE  VARCHAR2(2000),
  SUGGESTION         VARCHAR2(2000),
  ISACCEPT           NUMBER(1),
  CHECKER            VARCHAR2(100),
  TUID               VARCHAR2(64),
  ITEMID             VARCHAR2(64),
  ITEMREVID          VARCHAR2(32),
  CODENO             VARCHAR2(64),
  CHECKDATE          DATE,
  CHECKTIME          NUMBER(10),
  STATUS             VARCHAR2(20)
);
