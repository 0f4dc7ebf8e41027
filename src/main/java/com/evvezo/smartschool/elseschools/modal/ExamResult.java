/*
 * Mirrors one exam's result for a student: data.ExamScores names the exam, student, standard and
 * division, holds an overall Result with grade, percentage and remarks, and holds a Subject_Scores
 * list with the marks for each subject.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamResult {

    public String api_version;

    public data data;

    public String message;

    public String status;

    public class data implements Serializable {

        public data.ExamScores ExamScores;

        public class ExamScores {

            public Result Result;

            public ArrayList<Subject_Scores> Subject_Scores;

            public String division_id;

            public String exam_id;

            public String exam_name;

            public String standard_id;

            public String student_id;

            public class Result {

                public String grade;

                public String percentage;

                public String remarks;
            }

            /**
             * The marks are Strings, so totals or percentages need parsing first.
             */
            public class Subject_Scores {

                public String Subject_name;
                public String obtained_marks;
                public String subject_id;
                public String total_marks;
            }
        }
    }
}
