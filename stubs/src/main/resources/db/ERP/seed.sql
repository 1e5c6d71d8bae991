-- Purchase lines of two projects (Y2301-S01, Y2302) over three orders, and one of another project.
INSERT INTO PURCHASE VALUES ('CG20240301', 1, 'Y2301-S01', 'M-1001', '伺服电机', 'SGM7J-08A', 4, '台', '上海安川电机', DATE '2024-03-01', DATE '2024-03-20', '已到货');
INSERT INTO PURCHASE VALUES ('CG20240301', 2, 'Y2301-S01', 'M-1002', '减速机', 'RV-40E', 4, '台', '南通振康', DATE '2024-03-01', NULL, '在途');
INSERT INTO PURCHASE VALUES ('CG20240302', 1, 'Y2301-S01', 'E-2001', '接近开关', 'E2E-X5ME1', 20, '个', '欧姆龙', DATE '2024-03-02', DATE '2024-03-08', '已到货');
INSERT INTO PURCHASE VALUES ('CG20240305', 1, 'Y2302', 'M-1003', '焊枪', 'TBi 7G', 2, '把', '宾采尔', DATE '2024-03-05', NULL, '在途');
INSERT INTO PURCHASE VALUES ('CG20240306', 1, 'Y2399', 'P-3001', '气缸', 'CDQ2B32-50', 6, '个', 'SMC', DATE '2024-03-06', NULL, '待下单');
