insert into course_data values (1, '高等数学', '王老师', 'A101', 1, 2, 1, '1-16', 0);
insert into course_data values (2, '大学英语', '李老师', 'B203', 3, 4, 3, '1-8,10', 0);
insert into course_data values (3, '物理实验', '张老师', 'C305', 5, 6, 5, '2-16', 2);
