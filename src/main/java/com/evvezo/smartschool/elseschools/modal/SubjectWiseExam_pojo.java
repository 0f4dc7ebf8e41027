/*
 * Mirrors subject-wise results across exams. data.Subjects lists subjects, each with its id, name
 * and an Exams list. Each exam entry gives the exam, standard and division details, the total and
 * passing marks and one Subject_Scores record for the student. Gson fills fields by exact name, so
 * names such as HigestInClass must match the JSON as written.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectWiseExam_pojo {

    public String api_version;

    public data data;

    public String message;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.Subjects> Subjects;

        public class Subjects implements Serializable{

            public ArrayList<data.Subjects.Exams> Exams;

            public String subject_id;

            public String subject_name;

            public class Exams implements Serializable{

                /**
                 * Each exam holds a single score object here, unlike the list in ExamResult.
                 */
                public data.Subjects.Exams.Subject_Scores Subject_Scores;

                public String division_id;

                public String division_name;

                public String enddate;

                public String examType_id;

                public String examType_name;

                public String exam_id;

                public String exam_markingSystem;

                public String exam_name;

                public String exam_shortname;

                public String isResultPublished;

                /**
                 * passing_marks and total_marks are Strings, so comparing obtained_marks against
                 * them needs numeric parsing; as text, "9" sorts after "40".
                 */
                public String passing_marks;


                public String standard_id;

                public String standard_name;

                public String startdate;

                public String total_marks;

                public class Subject_Scores implements Serializable{

                    public String HigestInClass;

                    public String HighestInDivision;

                    public String Subject_name;

                    public String grade;

                    public String obtained_marks;

                    public String percentage;

                    public String subject_id;

                    public String total_marks;
                }
            }
        }
    }

}
