-- MySQL/MariaDB schema of the tables the app's SQL uses. Load: mysql -uroot < src/main/sql/schema.sql
CREATE DATABASE IF NOT EXISTS myinstitute;
USE myinstitute;

CREATE TABLE IF NOT EXISTS OtpLogin (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255), email VARCHAR(255), phoneno VARCHAR(64), otp VARCHAR(32), date VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS GroupNCreaterDetails (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255), email VARCHAR(255), phoneno VARCHAR(64), date VARCHAR(64),
  CreatedOn DATE, ValidTill DATE, GroupName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS UserActivateDeactivate (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255), email VARCHAR(255), phoneno VARCHAR(64), CreatedOn DATE,
  GroupOwnerUser VARCHAR(16), NoOfGroups INT NOT NULL DEFAULT 1,
  UNIQUE KEY user_role (email, GroupOwnerUser)
);

CREATE TABLE IF NOT EXISTS testanswerkey (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeytaskkey VARCHAR(255), qn VARCHAR(16), ans VARCHAR(64), plus VARCHAR(16), minus VARCHAR(16),
  groupkeytaskkeyqn VARCHAR(255), challangednos INT DEFAULT 0, challenged INT DEFAULT 0, subject VARCHAR(255),
  KEY (groupkeytaskkey)
);

CREATE TABLE IF NOT EXISTS taskdetailssubjects (
  id INT AUTO_INCREMENT PRIMARY KEY,
  taskkeygroupkey VARCHAR(255), sub1 VARCHAR(255), sub2 VARCHAR(255), sub3 VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS taskdetails (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tasktype VARCHAR(64), chaptername TEXT, timeallotted VARCHAR(64), timetaken VARCHAR(64),
  totalquestions VARCHAR(16), attemptedquestions VARCHAR(16), submissionremark TEXT, submittedon VARCHAR(64),
  taskkey VARCHAR(255), groupkey VARCHAR(255), studentkey VARCHAR(255), taskkeygroupkey VARCHAR(255),
  studentkeygroupkey VARCHAR(255), studentkeytaskkey VARCHAR(255), taskgivenon VARCHAR(64), taskdueon VARCHAR(64),
  namestu VARCHAR(255), wrongque VARCHAR(16), marks VARCHAR(16), correctquestions VARCHAR(16), totalmarks INT,
  studentkeygroupkeytaskkey VARCHAR(255), marksobtained VARCHAR(16), maxmarks VARCHAR(16), subjectwiseresult TEXT,
  sub1marks INT, sub2marks INT, sub3marks INT, NoOfSubject INT, maxmarkspersubject INT,
  sub1 VARCHAR(255), sub2 VARCHAR(255), sub3 VARCHAR(255),
  KEY (taskkeygroupkey), KEY (studentkeygroupkey)
);

CREATE TABLE IF NOT EXISTS challanged (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeytaskkeyqn VARCHAR(255), suggestedans VARCHAR(64), explanation TEXT, challengedby VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS Challangedcount (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeytaskkey VARCHAR(255), groupkeytaskkeyqn VARCHAR(255) NOT NULL, challengestatus VARCHAR(32),
  qn VARCHAR(16), givenans VARCHAR(64), challengecount INT NOT NULL DEFAULT 1, details TEXT,
  updatedans VARCHAR(64) DEFAULT NULL, reviewedcount INT NOT NULL DEFAULT 0,
  UNIQUE KEY (groupkeytaskkeyqn)
);
