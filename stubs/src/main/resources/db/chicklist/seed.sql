-- Seed data of the stand-in's design checklist database (SID chicklist): the check items of the
-- workflow "结构设计检查" for its steps 工艺审查 and 标准化审查, and one round saved on CHK001/A.
INSERT INTO KDESIGNCHICKLISTTYPE (CHICKTYPE, CHICKTYPESHOW, CHICKSTEP, CHICKSTEPSHOW, CHICKCONTENT, TYPENUM) VALUES
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '加工基准明确', '2'),
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '孔位尺寸齐全', '1'),
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '表面处理已注明', '3'),
  ('结构设计检查', '结构设计检查', '标准化审查', '标准化检查', '标题栏填写完整', '1'),
  ('结构设计检查', '结构设计检查', '标准化审查', '标准化检查', '标准件选用正确', 'A2');

-- One round saved earlier on CHK001/A (uid chkPartA) in its workflow (uid chkFlow, seed.txt): the
-- step 标准化审查, checked by 李四 when that task was completed.
INSERT INTO KDESIGNCHICKLISTRECORD (ID, CHICKTYPE, CHECKSTEP, CHECKCONTENT, ISREFERENCE, RESULT, QUESTIONANDADVICE,
    SUGGESTION, ISACCEPT, CHECKER, TUID, ITEMID, ITEMREVID, CODENO, CHECKDATE, CHECKTIME, STATUS) VALUES
  (SYS_GUID(), '结构设计检查', '标准化检查', '标题栏填写完整', 0, '通过', '', '', 0, '李四 (lisi)', 'chkFlow', 'chkPartA', 'A',
    '202403010', TO_DATE('2024-03-01', 'YYYY-MM-DD'), 1, '1'),
  (SYS_GUID(), '结构设计检查', '标准化检查', '标准件选用正确', 0, '不通过', '螺栓规格不符', '已改M8螺栓', 0,
    '李四 (lisi)', 'chkFlow', 'chkPartA', 'A', '202403010', TO_DATE('2024-03-01', 'YYYY-MM-DD'), 1, '2');
