-- Seed data of the stand-in's design checklist database (SID chicklist): the check items of the
-- workflow "结构设计检查" for its steps 工艺审查 and 标准化审查.
INSERT INTO KDESIGNCHICKLISTTYPE (CHICKTYPE, CHICKTYPESHOW, CHICKSTEP, CHICKSTEPSHOW, CHICKCONTENT, TYPENUM) VALUES
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '加工基准明确', '2'),
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '孔位尺寸齐全', '1'),
  ('结构设计检查', '结构设计检查', '工艺审查', '工艺审查检查', '表面处理已注明', '3'),
  ('结构设计检查', '结构设计检查', '标准化审查', '标准化检查', '标题栏填写完整', '1'),
  ('结构设计检查', '结构设计检查', '标准化审查', '标准化检查', '标准件选用正确', 'A2');
